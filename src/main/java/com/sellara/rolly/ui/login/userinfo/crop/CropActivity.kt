/*
 * Lets the user crop a local image file and writes the result back over that same file. The caller
 * passes a file Uri under "uri" through newIntent, and onCreate decodes the file at that Uri's
 * path into the KropView. The Done action scales the cropped region to 200 by 200 pixels, writes
 * it as PNG into the source file and returns RESULT_OK. The caller therefore reads the cropped
 * image from the Uri it supplied, since no result data is set.
 */
package com.sellara.rolly.ui.login.userinfo.crop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import com.avito.android.krop.KropView
import app.ui.helper.ThemeSettings
import com.sellara.rolly.R
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class CropActivity : AppCompatActivity() {

    /** 裁剪框 */
    lateinit var cropView: KropView

    /** 源图的地址 */
    lateinit var imageUri: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that the views inflated afterwards use
        // it.
        setTheme(ThemeSettings.instance.themeStyle)
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_crop)
        cropView = findViewById(R.id.krop)

        imageUri = intent.getParcelableExtra<Parcelable>("uri") as Uri
        // Only the Uri's path is used, so the Uri must name a plain file; decodeFile returns null
        // for a path it cannot read or decode.
        val bitmap = BitmapFactory.decodeFile(imageUri.path)
        cropView.setBitmap(bitmap)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_crop, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.actionDone -> {
                val file = File(imageUri.path)
                // deleteOnExit only registers the file for removal when the VM shuts down; the PNG
                // is still written into it below.
                file.deleteOnExit()

                val croppedBitmap = cropView.getCroppedBitmap()!!
                // A fixed 200x200 size ignores the crop's aspect ratio, so a non-square crop is
                // stretched, for example a 400x200 crop is squeezed to half its width.
                val reducedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 200, 200, true)
                try {
                    // use closes the stream even when compress returns false and the IOException
                    // is thrown.
                    FileOutputStream(file).use { fos ->
                        if (reducedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
                            fos.flush()
                        } else {
                            throw IOException("compress failed")
                        }
                    }
                } catch (e: Throwable) {
                    // A failed write or compression finishes without setResult, which leaves the
                    // default canceled result, so the caller sees no RESULT_OK.
                    finish()
                    return super.onOptionsItemSelected(item)
                }

                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun newIntent(context: Context, uri: Uri): Intent {
            val intent = Intent(context, CropActivity::class.java)
            intent.putExtra("uri", uri)
            return intent
        }
    }
}
