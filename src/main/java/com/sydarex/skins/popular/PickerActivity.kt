/*
 * Shows saved skins in a three-column grid and returns the tapped skin to the activity that
 * started this one. onCreate sets up a SkinAdapter, observes FavoritesViewModel.allSkins with
 * LiveDataObserver, and installs a tap listener that picks the return path. A skin that
 * SkinRender.isSteveSkin rejects goes to saveImageAndReturn, which writes it as a PNG to shared
 * storage and returns a content Uri. A skin it accepts is returned as the bitmap itself in the
 * "skin" extra. Both paths set RESULT_OK and finish the activity.
 */
package com.sydarex.skins.popular

import app.skins.ItemSelectionListener
import app.skins.SkinAdapter
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydarex.skins.popular.render.SkinRender
import com.sydarex.skins.popular.ui.favorites.FavoritesViewModel
import com.sydarex.skins.popular.ui.skins.Skin
import io.appmetrica.analytics.AppMetrica
import app.observers.LiveDataObserver
import app.rating.RatingPrompt
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class PickerActivity : AppCompatActivity() {
    /**
     * Static fields that every onCreate reassigns to that instance's title view and progress bar,
     * so they hold the views of the most recently created PickerActivity.
     */
    companion object {
        @JvmField
        var titleView: TextView? = null
        @JvmField
        var progressBar: ProgressBar? = null
    }

    lateinit var adapter: SkinAdapter
    /**
     * Set to false on the first accepted tap and back to true when that tap returned nothing, so
     * taps are ignored only once a skin is on its way back.
     */
    var enabled: Boolean = true
    var adContainer: FrameLayout? = null

    /**
     * Writes the bitmap as a PNG to shared storage and returns its Uri to the caller, then
     * finishes. A null bitmap does nothing. If the write fails or no Uri is obtained, the activity
     * stays open.
     */
    fun saveImageAndReturn(bitmap: Bitmap?) {
        if (bitmap != null) {
            var imageUri: Uri? = null

            // From Android 10 the PNG goes through MediaStore under Pictures/SkinApp. Older
            // versions write a file directly and then look up or insert its MediaStore row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The display name carries the current time in milliseconds, so each save gets its
                // own name.
                val contentValues = ContentValues().apply {
                    put(
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        "tempskin" + System.currentTimeMillis() + ".png"
                    )
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + "SkinApp"
                    )
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
                }

                var outputStream: OutputStream?
                val contentResolver: ContentResolver =
                    applicationContext.contentResolver

                // Inserting the row first yields the content Uri that the bytes are written into
                // and that is finally returned.
                imageUri = contentResolver.insert(
                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    contentValues
                )
                try {
                    outputStream = contentResolver.openOutputStream(imageUri!!)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    outputStream!!.flush()
                    outputStream.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    return
                } catch (e: IOException) {
                    e.printStackTrace()
                    return
                }

                // The same ContentValues object is cleared and reused, so this update writes only
                // IS_PENDING = 0.
                contentValues.clear()
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)

                contentResolver.update(imageUri!!, contentValues, null, null)

            } else {
                var imagePath: String? = null

                // Before Android 10 the file ends up at <external
                // storage>/SkinApp/SkinApp/Skin.png, because File collapses the doubled slash.
                // Each missing folder is made first, and the fixed name means every save
                // overwrites the previous file.
                val imageFolder = Environment.getExternalStorageDirectory().absolutePath +
                        "/SkinApp"
                val imageFolderFile = File(imageFolder)
                if (!imageFolderFile.exists()) {
                    imageFolderFile.mkdirs()
                }
                val imageFileName = "$imageFolder//SkinApp"
                val imageFolderFile2 = File(imageFileName)
                if (!imageFolderFile2.exists()) {
                    imageFolderFile2.mkdirs()
                }
                val imageFile = File(imageFolderFile2, "Skin.png")
                try {
                    FileOutputStream(imageFile).use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        outputStream.flush()
                    }

                    imagePath = imageFile.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The write failed, so there is no file to look up or return.
                    return
                }

                val resolver = contentResolver
                val selection: String = "_data=? "
                val uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val selectionArgs = arrayOf(imagePath)
                val cursor = resolver.query(
                    uriExternal,
                    arrayOf(MediaStore.MediaColumns._ID),
                    selection,
                    selectionArgs,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.close()
                    imageUri = Uri.withAppendedPath(uriExternal, "" + id)
                } else {
                    // With no row yet, one is inserted with DATA set to the path, but only if the
                    // file exists. If that insert returns null, imageUri stays null and no result
                    // is set.
                    cursor?.close()
                    val file = File(imagePath)
                    if (file.exists()) {
                        val values = ContentValues().apply {
                            put(MediaStore.Images.Media.DATA, imagePath)
                        }
                        imageUri = contentResolver.insert(uriExternal, values)
                    }
                }
            }
            Log.d("ddddd", "imageUri:$imageUri")
            if (imageUri != null) {
                // The Uri goes back as the intent's data with a read grant, so the caller is given
                // read access to it.
                val data = Intent("output").apply {
                    this.data = imageUri
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                }
                setResult(RESULT_OK, data)
                finish()
            } else {
                Log.d("ddddd", "imageUri is null")
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker)
        RatingPrompt.showRatingPrompt(this@PickerActivity)
        getExternalFilesDir(null)!!.absolutePath
        adContainer = findViewById(R.id.ad_container)

        progressBar = findViewById(R.id.progressBar)
        progressBar!!.visibility = View.GONE
        titleView = findViewById(R.id.title_text_view)

        adapter = SkinAdapter(false)

        findViewById<RecyclerView>(R.id.page_list).apply {
            layoutManager = GridLayoutManager(this@PickerActivity, 3)
            adapter = this@PickerActivity.adapter
        }

        val viewModel = ViewModelProvider(this)[FavoritesViewModel::class.java]
        // allSkins updates go to LiveDataObserver with the argument 0 while this activity is at
        // least started.
        viewModel.allSkins.observe(this, LiveDataObserver(this, 0))

        // position indexes adapter.skins, and the cast throws if that entry is not a Skin.
        adapter.listener = ItemSelectionListener { position ->
            val skin = adapter.skins[position] as Skin
            if (enabled) {
                // The stored skin's own bitmap is the skin handed back.
                val skinBitmap = skin.skinBitmap
                val isSteve = skinBitmap != null && SkinRender.isSteveSkin(skinBitmap)
                // Disabled first, so only the first tap is handled unless it returns nothing.
                enabled = false
                // A non-Steve skin is saved and returned as a content Uri, and a Steve skin is
                // returned as the bitmap itself. A null bitmap returns nothing.
                if (!isSteve && skinBitmap != null) {
                    saveImageAndReturn(skinBitmap)

                } else if (skinBitmap != null) {
                    // The intent that started this activity is reused as the result, so any extras
                    // it already carried go back along with "skin".
                    val result = intent
                    result.putExtra(
                        "skin",
                        skinBitmap
                    )
                    setResult(RESULT_OK, result)
                    finish()
                }
                // finish() makes isFinishing true, so taps stay disabled after a return. After a
                // null bitmap or a failed save the activity is still running, and taps work again.
                enabled = !isFinishing
            }
        }
        AppMetrica.reportEvent("PickerActivity")
    }
}
