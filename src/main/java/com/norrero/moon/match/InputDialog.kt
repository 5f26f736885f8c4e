package com.norrero.moon.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import app.util.ToastUtils
import com.sparkly.passionwaves.R
import io.rong.imkit.SparklyFalse
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 * The typed first message of the "It's a match" screen: an input and a send button. The text
 * goes as a private message to the matched user; the listener shows progress while it is sent
 * and hears when it arrived.
 */
class InputDialog(private val targetId: String?, private val listener: InputDialogListener) : DialogFragment() {

    /**
     * Android re-creates a shown dialog through a no-argument constructor; the host screen
     * (SparklyFlashchatbgActivity.onCreate) removes such a restored one before it shows.
     */
    constructor() : this(null, object : InputDialogListener {
        override fun showProgress() {}
        override fun hideProgress() {}
        override fun onSuccess() {}
    })

    interface InputDialogListener {
        fun showProgress()
        fun hideProgress()
        fun onSuccess()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.screen_match_input, container, false)
        val input = view.findViewById<EditText>(R.id.et_input_message)
        view.findViewById<View>(R.id.tv_input_send).setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                send(text)
            }
        }
        return view
    }

    private fun send(text: String) {
        listener.showProgress()
        val notSentText = getString(R.string.screen_message_not_sent)
        val message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, TextMessage.obtain(text))
        SparklyFalse.getInstance().sendMessage(message, null, null, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(message: Message) {}

            override fun onSuccess(message: Message) {
                listener.hideProgress()
                if (isAdded) dismissAllowingStateLoss()
                listener.onSuccess()
            }

            override fun onError(message: Message, errorCode: RongIMClient.ErrorCode) {
                listener.hideProgress()
                ToastUtils.showToast(notSentText)
            }
        })
    }
}
