package com.allevia.quran.reciters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allevia.mentajweed.R
import com.allevia.quran.QuranSuraActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.io.BufferedReader
import java.io.File
import java.io.StringReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FragmentTabsReciters : Fragment() {

    // Data holders
    private val authorListInfo = ArrayList<AuthorClass>()
    private var listRecites: ArrayList<AuthorClass> = ArrayList()

    // UI components
    private lateinit var searchEditText: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var mAdapter: AdapterListReciters

    // Navigation data
    private var recitesServer = ""
    private var recitesName = ""
    private var webLink = ""
    private var imgUrl = ""

    // Preferences
    private lateinit var sharedPrefs: SharedPreferences
    private var favorites: MutableSet<String> = mutableSetOf()
    private var rawQaryList: String = ""

    // Layout manager (typed property)
    private lateinit var layoutManager: LinearLayoutManager

    // Coroutines/progress
    private var progressJob: Job? = null

    // RecyclerView state (optional)
    private var recyclerState: Parcelable? = null

    lateinit var sharedViewModel: SharedViewModel


    companion object {
        fun newInstance(): FragmentTabsReciters = FragmentTabsReciters()
    }

    override fun onPause() {
        super.onPause()
        // Guarded because the layout manager is only assigned once the view has been created.
        if (::layoutManager.isInitialized) {
            recyclerState = layoutManager.onSaveInstanceState()
        }
    }

    override fun onResume() {
        super.onResume()
        // The state is only restored when both the layout manager and a saved state exist.
        if (::layoutManager.isInitialized && recyclerState != null) {
            layoutManager.onRestoreInstanceState(recyclerState)
        }
    }

    fun setupSearch() {
        Timber.tag("a_testing").e("fragment tab reciters setup search")

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                //Call the function responsible for handling the search
                filterAuthors(s.toString())
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore RecyclerView state if available
        savedInstanceState?.let {
            // The saved state is kept here and applied later in setupRecyclerView, after the
            // adapter is attached.
            recyclerState = it.getParcelable("recycler_state")
        }

        // Setup RecyclerView layout manager
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager

        // Load and populate data when view is ready
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_tab_reciters, container, false)
        setHasOptionsMenu(true)

        // 1) find views
        progressBar = root.findViewById(R.id.progress_indeterminate_circular)!!
        searchEditText = root.findViewById(R.id.simpleSearchView)!!
        recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)!!

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        favorites = migrateFavorites(sharedPrefs)
        Timber.tag("a_testing").e("fragment tab reciters load saved preferences : + " + favorites)

        // 2) Get the SharedViewModel from the parent activity
        sharedViewModel = ViewModelProvider(requireActivity()).get(SharedViewModel::class.java)

        // 3) Observe message_fav
        //Note the observer function inside invoked when the activity comes foreground or active
        sharedViewModel.message_fav.observe(viewLifecycleOwner) { message ->
            // Update UI with the new message
            Timber.tag("a_testing").e("fragment tab reciters  received message is : " + message)
            // Favorites are reloaded from preferences whenever the other tab posts a message,
            // keeping both tabs consistent.
            favorites = migrateFavorites(sharedPrefs)
            Timber.tag("a_testing").e("fragment tab reciters  received favorites after migration is : " + favorites)
            Timber.tag("a_testing").e("fragment tab reciters  received favorites size is : " + favorites.size)
            // Before the list has loaded there is no adapter yet; setupRecyclerView then reads
            // favorites.
            if (::mAdapter.isInitialized) mAdapter.updateItems(favList = favorites.toList())

        }
        return root
    }

    // Function to migrate favorites or check if they exist
    private fun migrateFavorites(sharedPrefs: SharedPreferences): MutableSet<String> {

        // Read the stored favorites
        val existingData = sharedPrefs.all["favoriteQary"]

        // Handle migration depending on the data type
        return when (existingData) {
            is String -> {
                // Malformed JSON falls back to an empty set and leaves the stored value unchanged.
                try {
                    // Migrate from String to Set<String> if stored as a JSON string
                    val arrayFromString = Gson().fromJson(existingData, Array<String>::class.java)?.toMutableSet()
                    // Gson yields null for an empty or "null" JSON string, and that becomes an
                    // empty set.
                    val setFromJson = arrayFromString ?: mutableSetOf()

                    // Save the migrated data back as a Set
                    sharedPrefs.edit().putStringSet("favoriteQary", setFromJson).apply()
                    setFromJson
                } catch (e: Exception) {
                    // Handle any errors during migration
                    mutableSetOf()
                }
            }

            is Set<*> -> {
                // Data is already a Set<String>, return it directly
                @Suppress("UNCHECKED_CAST")
                existingData as MutableSet<String>
            }

            else -> {
                // Default to an empty set if no valid data is found
                mutableSetOf()
            }
        }
    }

    fun loadData() {
        lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            runProgressCircular()
            // Reading the asset and checking icon files on disk happen off the main thread.
            // listRecites is assigned here and only read after withContext returns, back on the
            // main thread.
            withContext(Dispatchers.IO) {
                loadQaryList()
                listRecites = loadAuthors(rawQaryList)
                Timber.tag("a_testing").e("fragment tab reciters listRecites size is : " + listRecites.size)
                Timber.tag("a_testing").e("fragment tab reciters listRecites  : " + listRecites.toTypedArray())
            }

            // This replaces the layout manager set in onViewCreated and applies any saved scroll
            // state only after the adapter exists, so the position can actually be restored.
            setupRecyclerView(listRecites)
            progressBar.visibility = View.GONE
            stopProgressCircular()
        }
    }

    fun setupRecyclerView(listRecites: List<AuthorClass>) {
        // Initialize LinearLayoutManager and assign it
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager

        // Set up adapter
        mAdapter = AdapterListReciters(
            activity = requireActivity(),
            items = listRecites.toMutableList(),
            favList = favorites.toList()
        )
        recyclerView.adapter = mAdapter

        // Restore scroll position after adapter is set
        recyclerState?.let { layoutManager.onRestoreInstanceState(it) }

        // Click listener
        mAdapter.setOnItemClickListener(object : AdapterListReciters.OnItemClickListener {
            override fun onItemClick(view: View, obj: AuthorClass, position: Int, action: Int) {
                // Pass necessary data to the click handler
                handleItemClick(view, obj, action)
            }
        })

        // Setup search only here, not in onViewCreated
        setupSearch()
    }

    fun updateRecyclerViewData(listRecites: List<AuthorClass>) {
        // The adapter is refreshed with the new favorites, then the other tab is notified with the
        // set's string form.
        mAdapter.updateItems(favList = favorites.toList())
        sharedViewModel.updateMessage_from_Reciters_to_Fav(favorites.toString())
    }

    fun filterAuthors(query: String) {
        // A match in either the real or the English name counts, ignoring case. An empty query
        // matches every reciter.
        val filteredData = listRecites.filter { author ->
            author.RealName.contains(query, ignoreCase = true) ||
                    author.EnglishName.contains(query, ignoreCase = true)
        }
        mAdapter.updateItems_author(filteredData)
    }

    fun handleItemClick(view: View, obj: AuthorClass, action: Int) {
        // action 1 is the favorite toggle. Any other action opens the reciter whose displayed name
        // matches the row.
        if (action != 1) {
            val txtRecitesName: TextView = view.findViewById(R.id.txtRecitesName)!!
            // The match is on RealName from the row's text. If two reciters share a name, the
            // first one in the list is opened.
            listRecites.firstOrNull { it.RealName == txtRecitesName.text.toString() }?.let {
                recitesServer = it.ServerName
                recitesName = it.RealName
                webLink = it.Web_link
                imgUrl = it.ImgUrl
                openReciter()
            }
        } else {
            // Work on a copy so SharedPreferences sees the saved set as changed
            favorites = favorites.toMutableSet()
            // Toggle favorite
            if (favorites.contains(obj.ServerName)) {
                // Favorites are keyed by ServerName, not by the display name.
                favorites.remove(obj.ServerName)
            } else {
                favorites.add(obj.ServerName)
            }
            saveFavorites()
            Timber.tag("a_testing").e(" fragment tab reciters handle item click will send favo.tostring : + " + favorites)
            updateRecyclerViewData(listRecites)
        }
    }

    fun saveFavorites() {
        Timber.tag("a_testing").e("fragment tab reciters save favorites : + " + favorites)
        // Save the Set directly to SharedPreferences
        sharedPrefs.edit().putStringSet("favoriteQary", favorites).apply()
    }

    fun openReciter() {
        // Nothing is started until a reciter has been matched and its server name is set.
        if (recitesServer.isNotEmpty()) {
            val intent = Intent(activity, QuranSuraActivity::class.java)
            intent.putExtra("RecitesServer", recitesServer)
            intent.putExtra("RecitesName", recitesName)
            intent.putExtra("Web_link", webLink)
            intent.putExtra("ImgUrl", imgUrl)
            startActivity(intent)
        }
    }

    fun runProgressCircular() {
        // Cancel any earlier loop so only one ticker updates the bar at a time.
        progressJob?.cancel()
        progressJob = lifecycleScope.launch {
            while (isActive) {
                progressBar.progress = progressBar.progress + 20
                // The bar advances 20 per second and wraps once it passes 200. It goes 0, 20 …
                // 200, and the next step (220) resets it to 0, which makes an 11-second cycle.
                if (progressBar.progress > 200) {
                    progressBar.progress = 0
                }
                delay(1_000)
            }
        }
    }

    fun stopProgressCircular() {
        progressJob?.cancel()
        progressJob = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ticker writes to progressBar, so it must stop once the view is gone.
        stopProgressCircular()
    }

    private fun loadQaryList() {
        // Read the list of reciter folders
        requireContext().assets.open("qlist/qlist.txt").use { stream ->
            rawQaryList = stream.readBytes().toString(Charsets.UTF_8)
        }
    }

    fun loadAuthors(rawList: String): ArrayList<AuthorClass> {
        authorListInfo.clear()
        // With no usable base directory the list is returned empty, so the screen shows no
        // reciters rather than failing.
        val sdPath = getQuranBaseDirectory(requireContext()) ?: return authorListInfo
        FirebaseCrashlytics.getInstance().log("fragment tab reciters. sdPath :" + sdPath)
        // Use BufferedReader to parse the data line by line
        BufferedReader(StringReader(rawList)).forEachLine { rawLine ->
            try {
                // Each line of the list is comma separated and needs at least four fields: folder
                // (server) name, real name, English name and web link, in that order. A shorter
                // line throws an index exception, which the catch below logs, and that line is
                // skipped without stopping the rest.
                val fields = rawLine.split(",")
                // Create the File object for image path
                val image_path = File("$sdPath${fields[0]}/icon.jpg") // Use "/" instead of File.separator

                // Determine the imgUrl based on whether the image exists
                val imgUrl = if (image_path.exists()) image_path.path else ""

                Timber.tag("a_testing").e("loadAuthors sdPath is : " + sdPath)

                Timber.tag("a_testing").e("loadAuthors imagePath is : " + imgUrl)

                authorListInfo.add(
                    AuthorClass(
                        fields[0],
                        fields[1],
                        fields[2],
                        fields[3],
                        imgUrl,
                        sdPath + fields[0]
                    )
                )
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance()
                    .log("fragment tab reciters. exception :" + ex.message)
                Timber.tag("a_testing").e("fragment tab reciters. error exception :" + ex.message)
            }
        }
        return authorListInfo
    }

    private fun getQuranBaseDirectory(context: Context): String? {
        // 1. Handle API 30+ (Android 11 and up)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Scoped storage: use the context's dedicated external files directory.
            // This is accessible without permissions and is a sandbox for your app.
            return try {
                // Get the root external files directory (where custom folders are placed)
                "${context.getExternalFilesDir(null)}/"
            } catch (e: Exception) {
                // Fallback to documented directory
                val appFolder = context.getExternalFilesDir("")
                "${appFolder?.absolutePath}/"
            }
        }

        // 2. API < 30 (Android 10 and down)
        var sdPath: String? = getAppCustomLocation()
        val isSdCardPresent = isSDCardMounted()

        // Below API 30 the stored location is dropped only when external storage is not mounted
        // and the location is missing, is the storage root itself, or is inside the app's own
        // folder while the app's external files directory is unavailable.
        if (
            !isSdCardPresent &&
            (
                    sdPath == null ||
                            sdPath == Environment.getExternalStorageDirectory().absolutePath ||
                            (sdPath.contains("com.allevia.mentajweed") && context.getExternalFilesDir(null) == null)
                    )
        ) {
            sdPath = null
        }

        if (sdPath != null) {
            // Make sure there is a separator before the fixed sub-path is appended, so "/x" and
            // "/x/" both become "/x/Muslim_Pro/quran_online/".
            if (!sdPath.endsWith(File.separator)) {
                sdPath += File.separator
            }
            // This is where your Quran files live on older Android versions
            sdPath += "Muslim_Pro/quran_online/"
            return sdPath
        }
        return null
    }

    private fun getAppCustomLocation(): String {
        val preferences = requireActivity().getSharedPreferences("com.allevia.quran.per_installation", Context.MODE_PRIVATE)
        val savedLocation = preferences.getString("appLocation", Environment.getExternalStorageDirectory().absolutePath)
        return savedLocation!!
    }

    private fun isSDCardMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Save the current RecyclerView scroll position
        recyclerState = layoutManager.onSaveInstanceState()
        outState.putParcelable("recycler_state", recyclerState)
    }
}
