/*
 * Shows one skin in a full-screen dialog with an optional native ad, a download button and a
 * favorites button, and builds a zipped skin pack from the preview bitmap. onCreateView reads the
 * id, title and isSteve arguments, binds a preloaded ad when one is available, and hands the
 * activity-scoped PreviewViewModel's preview bitmap to DownloadButtonsObserver along with both
 * buttons. createSkinPack writes skin_0.png, manifest.json, a .lang file and skins.json into a
 * <title>_pack folder under the app's Downloads files dir. It then zips that folder with
 * ZipFolderToMcPack, deletes the folder, and puts a FileProvider Uri for the zip into
 * resultLiveData. onDestroy resets the shared loading flag and calls MainActivity.onAdClosed if an
 * ad view was added.
 */
package com.sydarex.skins.popular.ui.download

import android.app.Application
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.sydarex.skins.popular.MainActivity
import com.sydarex.skins.popular.R
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import download.DownloadButtonsObserver
import org.json.JSONObject
import io.appmetrica.analytics.AppMetrica
import app.observers.LiveDataObserver
import app.preview.listeners.PreviewViewModel
import com.sydarex.skins.popular.utils.Translit
import com.sydarex.skins.popular.utils.ZipFolderToMcPack
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.util.Date
import java.util.Locale
import java.util.UUID

class DownloadFragment : DialogFragment() {
    @JvmField
    var skinId: String? = null
    var skinTitle: String? = null
    var steveModel = false
    /**
     * Set to true once an ad view has been added to the container, even if binding it threw.
     * onDestroy reads this flag.
     */
    var adShown: Boolean = false
    /**
     * Assigned in onCreateView. createSkinPack and onDestroy both read it, so they need
     * onCreateView to have run first.
     */
    lateinit var viewModel: PreviewViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_download, container, false)
        val addToFavoriteButton =
            view.findViewById<Button>(R.id.add_to_favorites_button)
        val downloadButton = view.findViewById<Button>(R.id.download_button)
        val args = getArguments()
        // Without arguments the fields keep their defaults: a null id and title, and steveModel
        // false.
        if (args != null) {
            skinId = args.getString("id")
            skinTitle = args.getString("title")
            steveModel = args.getBoolean("isSteve")
        }
        val adContainer: FrameLayout = view.findViewById(R.id.ad_container_download)
        // Inflated with no parent, so its own layout params are not applied until it is added to
        // the container.
        val adView: NativeAdView =
            layoutInflater.inflate(R.layout.templ_not_disabled_ad, null) as NativeAdView
        val ad = MainActivity.nativeAds
        // Only the first preloaded ad in MainActivity.nativeAds is shown.
        if (ad.size > 0) {

            val binder = NativeAdViewBinder.Builder(adView)
                .setAgeView(adView.findViewById<TextView>(R.id.item_app_age))
                .setBodyView(adView.findViewById<TextView>(R.id.item_app_body))
                .setDomainView(adView.findViewById<TextView>(R.id.item_app_country))
                .setCallToActionView(adView.findViewById<TextView>(R.id.item_app_call_to_action))
                .setFeedbackView(adView.findViewById<ImageView>(R.id.item_app_feedback))
                .setIconView(adView.findViewById<ImageView>(R.id.item_app_icon))
                .setMediaView(adView.findViewById<MediaView>(R.id.item_app_media))
                .setSponsoredView(adView.findViewById<TextView>(R.id.item_app_sponsored_by))
                .setTitleView(adView.findViewById<TextView>(R.id.item_app_title))
                .setWarningView(adView.findViewById<TextView>(R.id.item_app_warning))
                .build()
            try {
                // If binding throws NativeAdException, the unbound view is still added below.
                ad[0].bindNativeAd(binder)
                adView.setVisibility(View.VISIBLE)
            } catch (e: NativeAdException) {
                e.printStackTrace()
            }
            // The container is emptied first, so it holds only this ad view.
            adContainer.removeAllViews()
            adContainer.addView(adView)
            adShown = true
        }

        val activity: FragmentActivity = requireActivity()
        // Scoped to the activity
        viewModel = ViewModelProvider(activity)[PreviewViewModel::class.java]

        viewModel.getPreviewBitmap().observe(
            this.viewLifecycleOwner,
            DownloadButtonsObserver(
                this@DownloadFragment,
                downloadButton,
                addToFavoriteButton
            )
        )
        AppMetrica.reportEvent("DownloadFragment")

        return view
    }

    fun createSkinPack() {
        // The fragment itself is the lifecycle owner here, and each call registers one more
        // observer.
        viewModel.resultLiveData.observe(this, LiveDataObserver(this, 2))
        // A null or empty title falls back to "s<millis>skin.png". That name then also names the
        // folder and the pack id.
        val finalSkinTitle: String? = if (skinTitle != null && (skinTitle != "")) {
            skinTitle
        } else {
            "s" + Date().time + "skin" + ".png"
        }
        // Only one trailing space is removed: "Cool " becomes "Cool", while "Cool  " keeps one
        // space.
        val end = finalSkinTitle!!.endsWith(" ")
        val title = if (end) {
            finalSkinTitle.substring(0, finalSkinTitle.length - 1)
        } else {
            finalSkinTitle
        }
        // Spaces are stripped before Translit.cyr2lat, e.g. "Cool Skin" uses "CoolSkin". This id is the
        // serialize_name and the key in the .lang lines.
        val packId: String = "PopularSkinsApp_" + Translit.cyr2lat((title.replace(" ", "")))
        // The list holds only the preview bitmap, so the loop writes a single skin_0.png, which is
        // the name skins.json refers to.
        val s: ArrayList<Bitmap?> = java.util.ArrayList<Bitmap?>()
        val icon: Bitmap? = viewModel.previewBitmap.value
        s.add(icon)
        val externalFilesDir = viewModel.getApplication<Application>()
            .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // For the title "Cool Skin" the folder is "Cool Skin_pack". getExternalFilesDir creates
        // the Downloads files dir when it is missing, so mkdir of this one level is enough.
        val dir = File(externalFilesDir, "${title}_pack")
        if (!dir.exists()) {
            dir.mkdir()
        }

        for (i in s.indices) {
            try {
                FileOutputStream(File(dir, "skin_$i.png")).use { skinFos ->
                    s.get(i)!!
                        .compress(Bitmap.CompressFormat.PNG, 100, skinFos)
                    skinFos.flush()
                }
            } catch (e: IOException) {
                e.printStackTrace()
                val params = HashMap<String, Any?>()
                params["error"] = e.message
                AppMetrica.reportEvent("UploadSkinsToCacheError", params)
            }
        }


        // Stays empty if skin_0.png cannot be decoded, in which case skins.json lists no skins.
        var entityPart = ""
        // Names the same folder as dir above.
        val dir1 = File(
            viewModel.getApplication<Application>()
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "${title}_pack"
        )
        if (!dir1.exists()) {
            dir1.mkdir()
        }

        // Header and module each get a new random UUID on every call, so no two generated packs
        // share ids. The title is quoted as JSON, so a quote or backslash in it stays text.
        val jsonManifest = ("{" + "\n    \"format_version\": 1,\n" +
                "    \"header\": {\n    \"name\": " + JSONObject.quote(title) + ",\n" +
                "        \"uuid\": \"" + UUID.randomUUID().toString() + "\",\n" +
                "            \"version\": [1, 0, 0]" + "\n    }," +
                "\n    \"modules\": [\n" +
                "        {\n" +
                "   \"type\": \"skin_pack\",\n" +
                "        \"uuid\": \"" + UUID.randomUUID().toString() + "\",\n" +
                "            \"version\": [1, 0, 0]}]}")
        try {
            val manifestFIle = File(dir1, "manifest.json")
            // createNewFile leaves an existing file in place, and FileWriter then truncates it, so
            // any leftover manifest is replaced.
            manifestFIle.createNewFile()
            val manifestFiWrite = FileWriter(manifestFIle)
            manifestFiWrite.append(jsonManifest)
            manifestFiWrite.flush()
            manifestFiWrite.close()
        } catch (e: IOException) {
            e.printStackTrace()
            val params = HashMap<String, Any?>()
            params["error"] = e.message
            AppMetrica.reportEvent("ToMineMakeSkinPackError", params)
        }


        val textDir = File(dir1, "texts")
        textDir.mkdirs()
        // With pack id P and title T, the two lines are skin.P.skin0=T and skinpack.P=T. The title
        // is written unescaped.
        val langText = (("skin." + packId + ".skin0=" +
                title) + "\n" +
                "skinpack." + packId + "=" +
                title)
        try {
            // Locale.US gives "en" and "US", so this file is named en_US.lang.
            val langFile = File(textDir, Locale.US.language + "_" + Locale.US.country + ".lang")
            langFile.createNewFile()
            val langFiWrite = FileWriter(langFile)
            langFiWrite.append(langText)
            langFiWrite.flush()
            langFiWrite.close()
            val langFile2 = File(textDir, "en_US.lang")
            langFile2.createNewFile()
            val langFiWrite2 = FileWriter(langFile)
            langFiWrite2.append(langText)
            langFiWrite2.flush()
            langFiWrite2.close()
        } catch (e: IOException) {
            e.printStackTrace()
            val params = HashMap<String, Any?>()
            params["error"] = e.message
            AppMetrica.reportEvent("ToMineMakeSkinPackError", params)
        }

        // The written PNG is decoded back as a check, and the skin entry is added only if that
        // decode succeeds.
        if ((BitmapFactory.decodeFile(File(dir1, "skin_0.png").path) != null)) {
            // The Steve model uses geometry.humanoid.custom and the other model uses customSlim.
            // localization_name skin0 matches the skin.<packId>.skin0 key in the .lang file.
            if (steveModel) {
                entityPart += "\t{\n" +
                        "      \"localization_name\": \"skin0\",\n" +
                        "      \"geometry\": \"geometry.humanoid.custom\",\n" +
                        "      \"texture\": \"skin_0.png\",\n" +
                        "      \"type\": \"free\"\n" +
                        "    }\n"
            } else {
                entityPart += "\t{\n" +
                        "      \"localization_name\": \"skin0\",\n" +
                        "      \"geometry\": \"geometry.humanoid.customSlim\",\n" +
                        "      \"texture\": \"skin_0.png\",\n" +
                        "      \"type\": \"free\"\n" +
                        "    }\n"
            }
        } else {
            Log.e(
                "UPLOAD PACK:",
                "Error"
            )
            val params = HashMap<String, Any?>()
            params["error"] = "UploadPackError"
            AppMetrica.reportEvent("ToMineMakeSkinPackError", params)
        }

        // serialize_name and localization_name both hold the quoted pack id, e.g.
        // "PopularSkinsApp_" followed by the transliterated title.
        val skinJSON = ("{\n \"skins\": [\n"
                + entityPart + "  ],\n  \"serialize_name\": "
                + JSONObject.quote(packId) + ",\n  \"localization_name\": "
                + JSONObject.quote(packId) + "\n}")
        try {
            val content = File(dir1, "skins.json")
            content.createNewFile()
            val fileWriter = FileWriter(content)
            fileWriter.append(skinJSON)
            fileWriter.flush()
            fileWriter.close()
            // The zip is exposed through the FileProvider authority
            // com.sydarex.skins.popular.provider. After that the folder is deleted, so only the
            // zip remains. Setting value must happen on the main thread.
            val result = FileProvider.getUriForFile(
                viewModel.getApplication<Application>(),
                "com.sydarex.skins.popular.provider", ZipFolderToMcPack.zipFolder(dir1)
            )
            PreviewViewModel.deleteRecursive(dir1)
            viewModel.resultLiveData.value = result
        } catch (e: IOException) {
            e.printStackTrace()
            val params = HashMap<String, Any?>()
            params["error"] = e.message
            AppMetrica.reportEvent("ToMineMakeSkinPackError", params)
        }
    }

    override fun onDestroy() {
        // Set to false even when no pack was built, so the activity-scoped loading state is
        // cleared whenever this dialog is destroyed.
        viewModel.loadingLiveData.value = false
        if (adShown) {
            MainActivity.onAdClosed()
        }
        super.onDestroy()
    }
}
