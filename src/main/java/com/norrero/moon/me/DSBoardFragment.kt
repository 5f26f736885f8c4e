package com.norrero.moon.me

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.sparkly.passionwaves.R

/**
 * The closing sheet of the fill-missing-fields wizard (EFWAbleActivity): the profile was saved,
 * and rewarded says whether completing it earned the gift. attr is the field the wizard started
 * from. OK runs onClose (the wizard closes).
 */
class DSBoardFragment(private val rewarded: Boolean, private val attr: String, private val onClose: (View) -> Unit) : DialogFragment() {

    /**
     * Android re-creates a shown sheet through a no-argument constructor; the host screen
     * (SparklyFlashchatbgActivity.onCreate) removes such a restored one before it shows.
     */
    constructor() : this(false, "", {})

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        val view = inflater.inflate(R.layout.screen_board_dialog, container, false)
        view.findViewById<TextView>(R.id.tv_board_title).setText(
            if (rewarded) R.string.screen_board_rewarded_title else R.string.screen_board_saved_title
        )
        view.findViewById<TextView>(R.id.tv_board_text).setText(
            if (rewarded) R.string.screen_board_rewarded_text else R.string.screen_board_saved_text
        )
        view.findViewById<View>(R.id.tv_board_ok).setOnClickListener {
            dismissAllowingStateLoss()
            onClose(it)
        }
        return view
    }
}
