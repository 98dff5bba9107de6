/*
 * Shows two URL fields and a save button. On save, if neither field is empty, both values are
 * stored as the live and server URLs through PtoPCallBuilder and the screen closes; otherwise a
 * short toast asks for both.
 */
package com.elsafen.voip

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.elsafen.voip.databinding.ActivityConfigureUrlsBinding

class ConfigureUrlsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityConfigureUrlsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConfigureUrlsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.saveButton.setOnClickListener {
            saveUrls()
        }
    }

    private fun saveUrls() {
        val liveKitUrl = binding.firstUrlInput.text.toString()
        val serverUrl = binding.secondUrlInput.text.toString()

        // Only emptiness is tested, so input made only of spaces passes.
        if (liveKitUrl.isNotEmpty() && serverUrl.isNotEmpty()) {
            val builder = PtoPCallBuilder.Builder(this)
            // withLiveUrl returns Unit rather than the builder, so each setter is called as its
            // own statement on the builder variable.
            builder.withLiveUrl(binding.firstUrlInput.text.toString())
            builder.withServerUrl(binding.secondUrlInput.text.toString())
            // build is called for its side effects. Building clears the stored preferences,
            // writes both URLs and replaces the shared instance.
            builder.build()

            finish()
        } else {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show()
        }
    }
}
