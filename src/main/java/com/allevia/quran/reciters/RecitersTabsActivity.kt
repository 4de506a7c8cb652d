/*
 * Shows a two-tab pager of reciters and favourites and, when a marker icon is missing, offers to
 * download and unpack the reciter icon archive into the app's storage folder. onCreate applies the
 * chosen language, builds the pager, restores the last tab from preferences and then checks for
 * the marker file. Pressing back stores the current tab and finishes the activity. Accepting the
 * dialog starts a lifecycle-scoped IO job that streams the zip to a temporary file, renames it and
 * extracts it into the same base folder through DecompressFastIcons.
 */
package com.allevia.quran.reciters

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.allevia.mentajweed.R
import com.allevia.quran.App
import com.allevia.quran.Tools
import com.allevia.quran.common.PreferenceUtil
import com.allevia.quran.util.StringDecoder
import com.google.android.material.tabs.TabLayout
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.net.URL
import java.util.Locale
import java.util.zip.ZipInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class RecitersTabsActivity : AppCompatActivity() {

    /**
     * Base folder ending in a separator, set by copyIconsIfNeeded; below Android R it can be null,
     * and the download job then receives an empty string instead.
     */
    var SDPath: String? = null
    lateinit var sharedPreferences: SharedPreferences

    /**
     * Loaded from "tab_layout" in onCreate, used by initComponent to pick the starting tab, and
     * written back by the back handler.
     */
    var selectedTabLayout = 0
    /**
     * Read once from "_200_icon_copied"; when true, copyIconsIfNeeded neither checks the marker
     * file nor shows the dialog.
     */
    var iconsCopied: Boolean = false
    /**
     * Kept so that onDestroy can cancel a download that is still running.
     */
    var iconDownloadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.tag("a_testing").e("Reciters tab on create")
        // Runs before super.onCreate and setContentView, so the inflated layout and the tab titles
        // from getString resolve in the selected language.
        refreshLocale(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_reciters)
        try {
            requestedOrientation =
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (ignored: Exception) {
        }
        Tools.setSystemBarColor(this)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Must follow the sharedPreferences assignment and come before initComponent, which reads
        // selectedTabLayout, and copyIconsIfNeeded, which reads iconsCopied.
        loadSavedPreferences()

        initComponent()
        copyIconsIfNeeded()
        Timber.tag("a_testing").e("Reciters tab after copy icons")
        handleOnBackPressed()
        Timber.tag("a_testing").e("Reciters tab end of on create")
    }

    companion object {
        lateinit var viewPager: ViewPager

        lateinit var tabLayout: TabLayout

        lateinit var adapter: SectionsPagerAdapter
    }

    private fun initComponent() {
        viewPager = findViewById(R.id.view_pager)!!
        setupViewPager(viewPager)

        tabLayout = findViewById(R.id.tab_layout)!!
        tabLayout.setupWithViewPager(viewPager)
        // getTabAt returns null for an index past the two tabs, so a stale value leaves the first
        // tab selected.
        tabLayout.getTabAt(selectedTabLayout)?.select()

        findViewById<ImageView>(R.id.listening_back)!!.setOnClickListener {
            onBackPressed()
        }
    }


    private fun setupViewPager(viewPager: ViewPager) {
        // Tab order sets the meaning of the stored index: 0 is the reciters list and 1 is
        // favourites.
        adapter = SectionsPagerAdapter(supportFragmentManager)
        adapter.addFragment(FragmentTabsReciters.newInstance(), getString(R.string.Reciters))
        adapter.addFragment(FragmentTabsFav.newInstance(), getString(R.string.fav))
        viewPager.adapter = adapter
    }


    override fun onPause() {
        super.onPause()
        App.activityPaused()
    }

    override fun onResume() {
        App.activityResumed()
        super.onResume()
    }

    /**
     * commit writes synchronously, so the tab index is on disk before the back handler calls
     * finish; the Boolean overload uses the asynchronous apply.
     */
    fun savePreferences(key: String, value: Int) {
        sharedPreferences.edit()
            .putInt(key, value)
            .commit()
    }

    private fun savePreferences(key: String, value: Boolean) {
        sharedPreferences.edit()
            .putBoolean(key, value)
            .apply()
    }

    private fun loadSavedPreferences() {
        selectedTabLayout = sharedPreferences.getInt("tab_layout", 0)
        iconsCopied = sharedPreferences.getBoolean("_200_icon_copied", false)
    }

    override fun onDestroy() {
        // Each attached fragment is removed with state loss allowed, because the activity's state
        // may already have been saved by this point.
        val listFragment = supportFragmentManager.fragments
        for (fragment in listFragment) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        try {
            finish()
        } catch (ignored: Exception) {
        }
        iconDownloadJob?.cancel()
        super.onDestroy()
    }

    private fun refreshLocale(c: Context, fromBackground: Boolean) {
        // The stored language code becomes a Locale applied to the given context and, when it
        // differs, to the application context, so strings loaded through either one use that
        // language.
        val language: String = PreferenceUtil.getSelectedLanguage(this)
        val locale = Locale(language)
        updateLocale(c, locale)

        val app = c.applicationContext
        if (c != app) updateLocale(app, locale)
    }

    private fun updateLocale(c: Context, locale: Locale) {
        val res = c.resources
        val configuration = res.configuration
        configuration.setLocale(locale)
        // Sets the layout direction from the locale, so right-to-left languages get mirrored
        // layouts.
        configuration.setLayoutDirection(locale)
        res.updateConfiguration(configuration, res.displayMetrics)
    }

    fun copyIconsIfNeeded() {
        SDPath = getQuranBaseDirectory(this)
        Timber.tag("a_testing")
            .e(" reciter tabs activity sdpath  $SDPath")
        // Runs only while not yet marked and online. If the marker exists the flag is saved and no
        // prompt appears; for example, with SDPath ".../files/" the checked file is
        // ".../files/zilaie/icon.jpg".
        if (!iconsCopied && App.isConnected(this)) {
            val file = File(SDPath + "zilaie/icon.jpg")
            if (file.exists()) {
                savePreferences("_200_icon_copied", true)
            } else showNeedInitializeQaryDialog()
        }
    }

    private fun getQuranBaseDirectory(context: Context): String? {
        val dir: String?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = try {
                context.getExternalFilesDir(null)?.absolutePath + "/"
            } catch (e: java.lang.Exception) {
                applicationContext.getExternalFilesDir("")?.absolutePath + "/"
            }
        } else {
            // Below R, the per-installation "appLocation" setting is used, defaulting to the
            // external storage root. Because && binds tighter than ||, with no mounted card it is
            // dropped when it is null, equals the root, or contains the package folder while no
            // external files folder exists.
            var location = getAppCustomLocation()
            if (!isSDCardMounted() && (location == null || location == Environment.getExternalStorageDirectory().absolutePath || location.contains("com.allevia.mentajweed") && context.getExternalFilesDir(
                    null
                ) == null)
            ) location = null
            if (location != null) {
                if (!location.endsWith(File.separator)) location += File.separator
                // A separator is added first, so "/storage/x" and "/storage/x/" both give the same
                // subfolder path.
                dir = "${location}Muslim_Pro/quran_reading/"
            } else {
                dir = null
            }
        }
        return dir
    }

    private fun getAppCustomLocation(): String? {

        return getSharedPreferences("com.allevia.quran.per_installation", MODE_PRIVATE)
            .getString("appLocation", Environment.getExternalStorageDirectory().absolutePath)!!
    }

    private fun isSDCardMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }


    fun handleOnBackPressed() {
        // Tied to this activity's lifecycle, so it replaces the default back behaviour; the
        // toolbar arrow's onBackPressed also goes through the dispatcher to this callback.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                savePreferences("tab_layout", tabLayout.selectedTabPosition)
                finish()
            }
        })
    }

    fun showNeedInitializeQaryDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.caution))
        builder.setMessage(getString(R.string.initialize_qary))
        // Only the positive button starts the download; the negative one just closes the dialog,
        // and because the flag stays false the prompt appears again on the next create.
        builder.setPositiveButton(getString(R.string.Ok)) { _, _ ->
            iconDownloadJob = lifecycleScope.launch(Dispatchers.IO) {
                // The pictures' server is a setting (preference, else the resource); only when both
                // are empty is the decoded base used.
                val server = sharedPreferences.getString("reciters_icons_url", getString(R.string.reciters_icons_url)) ?: ""
                val iconLink =
                    (if (server.isNotEmpty()) server else StringDecoder.coco("http://qurananowo.aHR0cHM6Ly9nYWlSskxflbHNvZnQuY29tL011c2xpbV9wcm8vWlcyb.com:9268")) + "reciters/reciters.zip"

                downloadIcons(iconLink, SDPath ?: "")
            }
        }

        builder.setNegativeButton(
            getString(R.string.initialize_later), null
        )
        builder.create().show()
    }

    object DecompressFastIcons {
        fun decompress(zipFile: String, location: String) {
            try {
                ZipInputStream(FileInputStream(zipFile)).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        // The canonical path resolves ".." segments and links in the entry name,
                        // which is what the prefix check beneath compares.
                        val currentFile = File(location, entry.name)
                        val canonicalPath = currentFile.canonicalPath
                        // Reject entries that resolve outside the target directory
                        if (!canonicalPath.startsWith(location)) {
                            throw Exception("Found Zip Path Traversal Vulnerability with $canonicalPath")
                        }
                        // zip.copyTo reads only up to the end of the current entry, so each output
                        // file receives just its own bytes.
                        if (entry.isDirectory) {
                            File(location + entry.name).mkdirs()
                        } else {
                            // Write file
                            FileOutputStream(currentFile).use { fos ->
                                BufferedOutputStream(fos).use { bos ->
                                    zip.copyTo(bos)
                                }
                            }
                        }
                        // The current entry is closed before advancing, so nextEntry starts
                        // reading at the following entry's header.
                        zip.closeEntry()
                        entry = zip.nextEntry
                    }
                }
                // The archive is deleted only after every entry has been extracted; any exception
                // skips the delete and is only printed.
                File(zipFile).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    suspend fun downloadIcons(urlString: String, sdCardPath: String) {
        withContext(Dispatchers.IO) {
            try {
                // Both zip paths use a "/" join, so with a base already ending in a separator the
                // names contain a doubled separator, which the file system treats as one.
                val quran_dir = File(sdCardPath)
                if (!quran_dir.exists()) {
                    quran_dir.mkdirs()
                }
                val tempZipFile = File("$sdCardPath/temp_icons.zip")
                val targetZipFile = File("$sdCardPath/all_icons.zip")

                // Leftovers from an earlier attempt are removed first so that the download and the
                // later renameTo begin with no existing files.
                if (tempZipFile.exists()) tempZipFile.delete()
                if (targetZipFile.exists()) targetZipFile.delete()

                // Stream directly from network to disk
                URL(urlString).openStream().use { input ->
                    FileOutputStream(tempZipFile).use { output ->
                        input.copyTo(output)
                    }
                }

                // Extraction runs only when the rename succeeds; a download that stopped partway
                // stays under the temporary name.
                if (tempZipFile.renameTo(targetZipFile)) {
                    DecompressFastIcons.decompress(targetZipFile.absolutePath, sdCardPath)
                }
            } catch (ex: Exception) {
                // Network and file errors are printed only; nothing sets the copied flag, so the
                // user is prompted again later.
                ex.printStackTrace()
            }
        }
    }
}
