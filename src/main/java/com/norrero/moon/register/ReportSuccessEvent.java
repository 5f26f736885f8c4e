package com.norrero.moon.register;

/** Posted when a report was sent: the reason chooser under the report screen closes too. */
public class ReportSuccessEvent {
}
