/*
 * Shows the user's favourite reciters: the bundled reciter list asset is parsed into AuthorClass
 * entries, and only those whose server name is in the "favoriteQary" preference set are listed.
 * onCreateView binds the views, reads the favourites, then starts a coroutine that parses the list
 * and fills the adapter. It also observes the shared view model, so when another screen changes
 * the favourites they are reread from preferences and the list is rebuilt. Tapping a row either
 * removes that reciter from the favourites, saving the change and signalling the view model, or
 * opens QuranSuraActivity with the reciter's details.
 */
package com.allevia.quran.reciters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allevia.mentajweed.R
import com.allevia.quran.QuranSuraActivity
import com.google.gson.Gson

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.StringReader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class FragmentTabsFav : androidx.fragment.app.Fragment() {
    private lateinit var mAdapter: AdapterListFav
    /**
     * Reused by autherList, which clears and refills it on each call and returns this same
     * instance, so listRecites ends up pointing at it.
     */
    private val autherListInfo = ArrayList<AuthorClass>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var sharedViewModel: SharedViewModel
    /**
     * Every reciter parsed from the asset; both the observer and initializeRecyclerView filter the
     * favourites out of it.
     */
    var listRecites: ArrayList<AuthorClass> = ArrayList()
    /**
     * These four values are copied from the tapped reciter just before listAya reads them into the
     * intent.
     */
    private var recitesServer = ""
    private var recitesName = ""
    private var webLink = ""
    private var imgUrl = ""
    private lateinit var emptyFav: RelativeLayout
    /**
     * Server names of favourite reciters; replaced from preferences on load and on each view model
     * message, and edited when a row is removed.
     */
    private var favorites: MutableSet<String> = mutableSetOf()
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Raw asset text, cached by loadQaryList or by autherList when it reads the asset itself.
     */
    private var rawQaryList: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initViews and loadSavedPreferences must run before the coroutine below, which reads
        // recyclerView, emptyFav and favorites.
        val view: View = inflater.inflate(R.layout.fragment_tab_fav, container, false)
        Timber.tag("a_testing").e("fragment tab fav on create view")
        initViews(view)
        loadSavedPreferences()

        // Load List
        lifecycleScope.launch {
            processRecyclerView()
        }

        sharedViewModel= ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)
        sharedViewModel.message_reciters.observe(viewLifecycleOwner) { message ->
            Timber.tag("a_testing").e("fragment tab fav received message is : $message")

            // The message text is only logged; the favourites are reread from preferences, where
            // the other screen writes them.
            favorites = migrateFavorites(sharedPreferences)
            Timber.tag("a_testing").e("fragment tab fav received favorites after migration is : $favorites")
            Timber.tag("a_testing").e("fragment tab fav received favorites size is : ${favorites.size}")

            // Load the favorite items into listFiltered
            val listFiltered = ArrayList<AuthorClass>().apply {
                // Rows follow the set's iteration order, not the asset order, and the filter runs
                // over whatever listRecites holds at this moment.
                favorites.forEach { favoriteServerName ->
                    val authors = listRecites.filter { it.ServerName == favoriteServerName }
                    authors.forEach { add(it) } // Add every matching reciter
                }
            }

            if (listFiltered.isEmpty())
                emptyFav.visibility= View.VISIBLE
            else emptyFav.visibility= View.GONE

            SetAdapter(listFiltered) // Set the adapter with the filtered list

        }


        return view

    }

    /**
     * Must run before any code touches recyclerView or emptyFav, because both are lateinit.
     */
    fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)!!
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setHasFixedSize(true)

        emptyFav = view.findViewById(R.id.layout_empty_fav)!!

    }

    private fun loadSavedPreferences() {
        // The click handler writes the favourites back into these same default preferences.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        favorites = migrateFavorites(sharedPreferences)
        Timber.tag("a_testing").e("fragment tab fav load saved preferences : + ${favorites}")
    }

    /**
     * Reads the raw entry from the all map so that either stored type can be handled. getStringSet
     * would throw on an old String value. For example, the stored string ["a","b"] becomes {a, b}
     * and is rewritten as a string set, so later calls take the Set branch. A JSON null is also
     * turned into an empty set and written back.
     */
    fun migrateFavorites(preferences: SharedPreferences): MutableSet<String> {
        val favoritesRaw = preferences.all["favoriteQary"]

        return when (favoritesRaw) {
            is String -> {
                // Old format: Convert JSON array string to a MutableSet
                try {
                    val gson = Gson()
                    val favoritesArray = gson.fromJson(favoritesRaw, Array<String>::class.java)
                    (favoritesArray?.toMutableSet() ?: mutableSetOf())
                    // Store the converted data back in the new format
                        .also {
                            preferences.edit().putStringSet("favoriteQary", it).apply()
                    }
                } catch (e: Exception) {
                    // On a parse failure the result is an empty set, and the stored string is left
                    // as it was.
                    mutableSetOf()
                }
            }
            is Set<*> -> {
                // New format: Already in Set<String> form
                @Suppress("UNCHECKED_CAST")
                favoritesRaw as MutableSet<String>
            }
            else -> {
                // Default value if no data exists
                mutableSetOf()
            }
        }
    }

    /**
     * Reads the whole asset on the calling thread; processRecyclerView calls this first, so
     * autherList then skips its own asset read.
     */
    fun loadQaryList() {
        val assetManager = requireContext().assets
        rawQaryList = assetManager.open("qlist/qlist.txt").use {
            String(it.readBytes(), Charsets.UTF_8)
        }
    }

    /**
     * Runs on the IO dispatcher. Each line is split on commas. Field 0 is the server name and
     * fields 1 to 3 are passed on in order, with missing ones as empty strings. For example,
     * "abc,Name" gives AuthorClass("abc", "Name", "", "", baseDir + "abc/icon.jpg", ""). A line
     * that throws while being added is skipped.
     */
    suspend fun autherList(rawQaryList: String?): ArrayList<AuthorClass> = withContext(Dispatchers.IO) {
        autherListInfo.clear()
        var lines = rawQaryList
        if (lines == null) {
            // No list given: read the bundled one from assets
            val fragmentContext = context ?: return@withContext autherListInfo
            try {
                fragmentContext.assets.open("qlist/qlist.txt").use { inputStream ->
                    val buffer = ByteArray(inputStream.available())
                    inputStream.read(buffer)
                    val text = String(buffer, Charsets.UTF_8).replace(Regex("/\\n.*$/"), "")
                    lines = text
                    this@FragmentTabsFav.rawQaryList = text
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        val qaryText = lines
        if (qaryText != null) {
            val bufferedReader = BufferedReader(StringReader(qaryText))
            var line: String?
            val baseDir = getQuranBaseDirectory(requireContext())

            while (bufferedReader.readLine().also { line = it } != null) {
                try {
                    line?.split(",")?.let {
                        autherListInfo.add(
                            AuthorClass(
                                it[0], // ServerName
                                it.getOrNull(1) ?: "",
                                it.getOrNull(2) ?: "",
                                it.getOrNull(3) ?: "",
                                baseDir + "${it[0]}/icon.jpg", // Local icon path
                                ""
                            )
                        )

                    }
                } catch (e: Exception) {
                    // Skip malformed lines
                }
            }
        }
        // Returns the shared autherListInfo instance, not a copy.
        return@withContext autherListInfo
    }

    fun listAya() {
        // Nothing is launched unless a server name longer than one character has been set. Any
        // exception from building or starting the intent is swallowed.
        if (recitesServer.length > 1) {
            try {
                val intent = Intent(activity, QuranSuraActivity::class.java)
                val bundle = Bundle()
                bundle.putString("RecitesServer", recitesServer)
                bundle.putString("RecitesName", recitesName)
                bundle.putString("Web_link", webLink)
                bundle.putString("ImgUrl", imgUrl)
                intent.putExtras(bundle)
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * On API 30 and above, this is the app's external files directory with a trailing slash. Below
     * that, the stored custom location is used whenever storage is mounted. When storage is not
     * mounted, it is used unless it equals the storage root, or it holds the package name while
     * the app's external directory is null. In those two cases the relative defaultPath is
     * returned instead.
     */
    private fun getQuranBaseDirectory(context: Context): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // If getExternalFilesDir returns null, the string concatenation produces
                // "null/" rather than throwing.
                context.getExternalFilesDir(null)?.absolutePath + "/"
            } catch (e: Exception) {
                // Fallback that asks the application context, passing an empty type string.
                context.applicationContext.getExternalFilesDir("")
                    ?.absolutePath + "/"
            }
        } else {
            val defaultPath = "Muslim_Pro/quran_online/"
            val customLocation = getAppCustomLocation()
            val selectedPath = when {
                isSDCardMounted() -> customLocation
                customLocation == Environment.getExternalStorageDirectory().absolutePath -> null
                customLocation.contains(requireContext().packageName) &&
                    context.getExternalFilesDir(null) == null -> null
                else -> customLocation
            }?.let {
                // A separator is added when missing, then defaultPath, so "/x" and "/x/" both
                // become "/x/Muslim_Pro/quran_online/".
                (if (!it.endsWith(File.separator)) "$it${File.separator}"
                else it) + defaultPath
            }

            selectedPath ?: defaultPath
        }
    }

    /**
     * Reads "appLocation" from the per-installation preferences. It falls back to the external
     * storage root when the key is missing, so the result is never null.
     */
    private fun getAppCustomLocation(): String {
        return requireActivity().getSharedPreferences("com.allevia.quran.per_installation", Context.MODE_PRIVATE)
            .getString("appLocation", getDefaultLocation()) ?: getDefaultLocation()
    }

    private fun getDefaultLocation(): String {
        return Environment.getExternalStorageDirectory().absolutePath
    }

    // Function to check if SD card is mounted
    private fun isSDCardMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * The order matters: the asset is read, parsed on IO, and then the list is built back on the
     * lifecycle scope's main thread, where views may be touched.
     */
    suspend fun processRecyclerView() {
        Timber.tag("a_testing").e(" fragmenttab fav. processRecyclerView")
        loadQaryList()
        listRecites = autherList(rawQaryList)
        initializeRecyclerView()
    }

    /**
     * Applies the same favourite filter as the observer, and also makes the recycler visible when
     * there is at least one match.
     */
    fun initializeRecyclerView() {
        Timber.tag("a_testing").e(" fragmenttab fav. initializeRecyclerView")
        val listRecitesTemp = ArrayList<AuthorClass>()

        for (favoriteServerName in favorites) {
            val author = listRecites.filter { it.ServerName == favoriteServerName }
            author.forEach { a ->
                listRecitesTemp.add(a)
                Timber.tag("a_testing").e(" fragmenttab fav. adding it is: $a")
            }
        }
        if (listRecitesTemp.isEmpty())
            emptyFav.visibility= View.VISIBLE
        else {
            emptyFav.visibility= View.GONE
            recyclerView.visibility = View.VISIBLE
        }
        SetAdapter(listRecitesTemp)
    }

    /**
     * A new adapter is built on each call. The listener captures listRecitesTemp and removes rows
     * from it.
     */
    fun SetAdapter(listRecitesTemp: ArrayList<AuthorClass>) {
        mAdapter = AdapterListFav(requireActivity(), listRecitesTemp, 0)
        // set Adapter
        recyclerView.adapter = mAdapter
        // Update Adapter onClick Item
        mAdapter.setOnItemClickListener(object : AdapterListFav.OnItemClickListener {
            override fun onItemClick(view: View, obj: AuthorClass, position: Int, type: Int) {
                Timber.tag("a_testing").e("fragment tab fav on item click type is :" +type)

                // Type 1 removes the tapped reciter from the favourites; any other type opens that
                // reciter's suras.
                if (type==1) {
                    // Work on a copy so SharedPreferences sees the saved set as changed
                    favorites = favorites.toMutableSet()
                    // Update the dataset
                    favorites.remove(obj.ServerName)
                    Timber.tag("a_testing").e("fragment tab fav on item click favorites is :" +favorites.toString())
                    // Saving first means the other screen, when signalled below, reads the updated
                    // set from preferences.
                    sharedPreferences.edit().putStringSet("favoriteQary", favorites).apply()
                    Timber.tag("a_testing").e("fragment tab fav saving favorite")

                    lifecycleScope.launch {
                        // Reparses the asset in the background; the result replaces listRecites
                        // only after this handler has returned.
                        listRecites = autherList(rawQaryList)
                    }
                    Timber.tag("a_testing").e("fragment tab fav updated life cycle")

                    sharedViewModel.updateMessage_from_Fav_to_Reciters(favorites.toString())

                    // Relies on the adapter's position matching the index in this same list.
                    listRecitesTemp.removeAt(position) // Remove the favorite item

                    // Notify the adapter about the data change
                    mAdapter.updateItems(listRecitesTemp)

                } else {
                    // The reciter is found by comparing the row's displayed name with RealName, so
                    // the first reciter with that name is used.
                    val txtRecitesName= view.findViewById<TextView>(R.id.txtRecitesName)

                    val foundAuther =listRecites.find { author ->
                        author.RealName == txtRecitesName?.text
                    }

                    foundAuther?.let{
                        recitesServer = foundAuther.ServerName

                        recitesName = foundAuther.RealName
                        webLink = foundAuther.Web_link
                        imgUrl = foundAuther.ImgUrl
                        listAya()

                    }


                }
            }
        })
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; everything it shows comes from the asset and
         * preferences.
         */
        fun newInstance(): androidx.fragment.app.Fragment {
            return FragmentTabsFav()
        }
    }

}
