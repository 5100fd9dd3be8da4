/*
 * Shows a notification's carousel contents one image at a time, with left and right buttons,
 * tap-to-open and a close button. It builds a CarouselActivityModel, asks it to load the contents
 * for the PPContentId extra, and calls updateImage after every index change. updateImage observes
 * the model's LiveData and loads the url into the image view with Glide. A tap observes the first
 * button's url and opens it with an ACTION_VIEW intent. onNewIntent reloads for a new content id,
 * and onPostResume redraws, so contents that finished loading in the background after onCreate can
 * appear.
 */
package com.selvario.pushsdk.views

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.selvario.pushsdk.PushSDK
import com.selvario.pushsdk.R

class PPSCarouselActivity : AppCompatActivity() {

     var viewModel: CarouselActivityModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pps_activity_carousel)

        // Each onCreate builds a new model, so the loaded list and the index start over whenever
        // the activity is recreated.
        viewModel = CarouselActivityModel(application)
        // The carousel notification starts this screen with its own PPContentId; without one, the
        // empty id selects the most recently cached notification.
        viewModel?.loadContent(intent.getStringExtra("PPContentId") ?: "")

        findViewById<ImageButton>(R.id.leftButton).setOnClickListener(View.OnClickListener {
            viewModel?.decrementIndex()
            updateImage()
        })

        findViewById<ImageButton>(R.id.rightButton).setOnClickListener(View.OnClickListener {
            viewModel?.incrementIndex()
            updateImage()
        })

        findViewById<ImageView>(R.id.carouselImageView).setOnClickListener(
            View.OnClickListener {
                // Each tap registers a new observer tied to this activity. Because the LiveData
                // already holds a value, the observer fires as soon as the activity is active.
                viewModel?.onImageClicked()?.observe(this, Observer<String?> { defaultAction -> run {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(defaultAction)
                    startActivity(intent)
                }
                })
            }
        )

        findViewById<ImageButton>(R.id.close_button).setOnClickListener(View.OnClickListener {
            finish()
        })
        // This first draw usually runs before the background load has set contents, so it can
        // receive a null url.
        updateImage()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null && intent.extras != null && intent.extras!!.containsKey("PPContentId")) {
            val contentId = intent.extras!!.getString("PPContentId")
            if(contentId != null) {
                // The new id is recorded in PushSDK.currentItemId before the reload starts.
                PushSDK.currentItemId = contentId
                viewModel?.loadContent(contentId)
            }
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        updateImage()
    }

    fun updateImage() {
        // Each call creates a fresh LiveData holding the current url, and the observer delivers it
        // once the activity is at least started.
        viewModel?.loadImage()?.observe(this, Observer<String?> { downloadUrl -> run {
            Glide.with(this)
                .load(downloadUrl)
                .into(findViewById<ImageView>(R.id.carouselImageView))
        }
        })
    }
}
