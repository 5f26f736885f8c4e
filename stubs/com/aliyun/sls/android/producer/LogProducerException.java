// Stand-in for the Aliyun SLS log producer: thrown when a client cannot be made.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
