/*
 * Half-screen video screen with a yes/no poll, built on PushSDKRootActivity and its viewModel. The
 * cross image reports answer 0 and the tick image reports 1 through pollAnswered, and both then
 * return to the app. The question text comes from pollQuestion. When contentUrl emits, the poll
 * buttons become visible and the question view is tagged "back". Any exception thrown during this
 * setup is caught and ignored, and every step after the throwing one is skipped.
 */
package com.selvario.pushsdk.views

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.selvario.pushsdk.R

class VideoPlayHalfScreenActivity : PushSDKRootActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pps_video_half_screen_activity)

        try {
            findViewById<ImageView>(R.id.img_cross).setOnClickListener {
                viewModel?.pollAnswered(0)
                goBackToMainApp()
            }

            findViewById<ImageView>(R.id.img_tick).setOnClickListener {
                viewModel?.pollAnswered(1)
                goBackToMainApp()
            }

            viewModel?.pollQuestion()?.observe(this, Observer { question ->
                run {
                    val questionTextView = findViewById<TextView>(R.id.text_view_question)
                    questionTextView.text = question
                }
            })

            viewModel?.contentUrl()?.observe(this, Observer { url ->
                run {
                    findViewById<LinearLayout>(R.id.layout_poll_buttons).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.text_view_question).tag = "back"
                }
            })
        } catch (e: Exception) {

        }
    }
}
