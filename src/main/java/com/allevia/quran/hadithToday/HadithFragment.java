/*
 * Shows the stored reminders in a single-column list. A tap opens one row, and a long press starts
 * a multi-select mode that can delete the chosen rows. onCreate builds the listeners and the
 * selection callback, then starts loader 0, and onResume restarts it so each return reloads the
 * data. onCreateLoader picks the URI from mType, onLoadFinished copies the cursor rows into
 * mHadithItems, and update() swaps in a fresh adapter or shows the empty view. Deletes go through
 * the content resolver, and the provider's change notification makes the loader deliver a new
 * cursor.
 */
package com.allevia.quran.hadithToday;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.allevia.mentajweed.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The callbacks are raw-typed, so the loaded data arrives as Object and is cast to Cursor in
 * onLoadFinished.
 */
public class HadithFragment extends Fragment implements LoaderManager.LoaderCallbacks {
    public HadithViewHolder.OnClickListener mOnItemClickListener;
    public HadithViewHolder.OnLongClickListener mOnItemLongClickListener;

    public RecyclerView mRecyclerView;
    public TextView mEmptyView;
    public HadithAdapter mAdapter;
    /**
     * Created once in onCreate, then cleared and refilled on each load rather than replaced; every
     * adapter built in update receives this same reference.
     */
    public List mHadithItems;
    public EditListener mEditListener;
	public MultiSelector mMultiSelector;
	public ModalMultiSelectorCallback mActionModeCallBack;
	public ActionMode mActionMode;

	/**
	 * Read by onCreateLoader each time loader 0 is created or restarted, so a new value takes
	 * effect on the next restart, such as the one in onResume.
	 */
	public HadithType mType;

    /**
     * Set in onDestroyView; onLoaderReset checks it so that a reset during teardown does not start
     * a new load.
     */
    public boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Timber.tag("a_testing").e("HadithFragment oncreate");
		mMultiSelector = new MultiSelector();

		// Drives the contextual action bar. Returning false from onCreateActionMode when the
		// fragment has no activity stops the mode from starting.
		mActionModeCallBack = new ModalMultiSelectorCallback(mMultiSelector) {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				super.onCreateActionMode(mode, menu);
				Activity activity = getActivity();
				if (activity == null) {
					return false;
				}

				MenuInflater inflater = activity.getMenuInflater();
				inflater.inflate(R.menu.menu_main, menu);
				return true;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				boolean result = false;
				switch (item.getItemId()) {
					case (R.id.action_del_item):
						// Deletion waits for the confirm dialog, and the mode stays open if the
						// user answers no.
						deleteDialog(mode).show();
						result = true;
						break;
				} // end switch
				return result;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				Timber.tag("a_testing").e("HadithFragment onDestroyActionMode");
				// Runs however the mode ends, including the dialog's yes and the last deselection,
				// and switches taps back to opening items.
				mMultiSelector.clearSelections();
				mMultiSelector.setSelectable(false);
			}
		};

        mEditListener = new EditListener() {
            @Override
            public void startEditActivity(RecyclerView.ViewHolder viewHolder) {
                Activity activity = getActivity();
				if (activity == null) {
					return;
				}

                // Position is read at tap time; it can be NO_POSITION while the adapter is being
                // swapped, and such a tap opens nothing.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
				HadithItem item = mAdapter.getItemAtPosition(position);
				Intent intent = new Intent(getContext(), ActivityHadithToday.class);
				// The item travels as a Parcelable extra under the key data, carrying only id,
				// title and content.
				intent.putExtra("data", item);
                activity.startActivity(intent);
            }
        };

        mOnItemClickListener = new HadithViewHolder.OnClickListener() {
            @Override
            public void onClick(HadithViewHolder viewHolder) {
                if (mMultiSelector == null || mEditListener == null) {
                    return;
                }

                if (!mMultiSelector.tapSelection(viewHolder)) {
                    // Handle regular item tap, not the item selection
					mEditListener.startEditActivity(viewHolder);
                } else {
                    // Item selection
                    if (mMultiSelector.getSelectedPositions().isEmpty() && mActionMode != null) {
                        mActionMode.finish();
                    }
                }

                mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
            }
        };

        mOnItemLongClickListener = new HadithViewHolder.OnLongClickListener() {
            @Override
            public boolean onLongClick(HadithViewHolder viewHolder) {
                Activity activity = getActivity();
                if (activity == null) {
                    return false;
                }

                // A long press starts a mode only when none is active, and returns false
                // otherwise. The cast throws ClassCastException if the host is not an
                // AppCompatActivity.
                if ((mMultiSelector != null) && (!mMultiSelector.isSelectable())) {
                    mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallBack);
                    mMultiSelector.setSelectable(true);
                    mMultiSelector.setSelected(viewHolder, true);
                    mAdapter.notifyItemChanged(viewHolder.getAdapterPosition());
                    return true;
                }
                return false;
            }
        };

		// Initialize all items type
		mType = HadithType.ALL;

        mHadithItems = new ArrayList<HadithItem>();
        // Loader id 0 is the only one used; onResume, restartLoader and onLoaderReset all reuse
        // it, with this fragment as callbacks.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_hadith_fragment, container, false);
		Timber.tag("a_testing").e("HadithFragment onCreateView");
        mRecyclerView = fragmentView.findViewById(R.id.hadith_list);
        mEmptyView = fragmentView.findViewById(R.id.empty);

        // One span in a vertical staggered grid lays the rows out as a single column.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        return fragmentView;
    }

    @Override
	public void onResume() {
        super.onResume();
		Timber.tag("a_testing").e("HadithFragment onResume");
        restartLoader();
    }

    public final AlertDialog deleteDialog(ActionMode actionMode) {
		return new AlertDialog.Builder(getContext()).setTitle(R.string.caution_delete)
				.setMessage(R.string.delete_caution_message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Must run before actionMode.finish(), because ending the mode clears the
						// selections that deleteSelected reads.
						deleteSelected();
						dialog.dismiss();
						actionMode.finish();
						mMultiSelector.clearSelections();
					} // end method onClick
				}).setNegativeButton(R.string.txtNo, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					} // end method onClick
				}).create();
    }

	public final void restartLoader() {
		Timber.tag("a_testing").e("HadithFragment restartLoader");
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Called after each load. An empty result, for example after deleting the only row, hides the
     * list and shows the empty view while keeping the old adapter. Otherwise a new adapter is
     * built and swapped in, and the false argument keeps the current item views instead of
     * recycling them.
     */
    public final void update() {
		Timber.tag("a_testing").e("HadithFragment update");
        // Create adapter and pass the list of hadith items
        if (mHadithItems == null || mHadithItems.isEmpty()) {
			Timber.tag("a_testing").e("HadithFragment update mHadithItems == null || mHadithItems.isEmpty()");
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
			Timber.tag("a_testing").e("HadithFragment update mHadithItems not empty");
			mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
			mAdapter = new HadithAdapter(mHadithItems, mOnItemClickListener, mOnItemLongClickListener);
			// Stable ids are set before attaching, since RecyclerView refuses to change them once
			// the adapter has observers.
			mAdapter.setHasStableIds(true);
			mAdapter.setMultiSelector(mMultiSelector);
			mRecyclerView.swapAdapter(mAdapter, false);
		}
    }

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		Timber.tag("a_testing").e("HadithFragment onCreateLoader");
		// Returns no loader while the fragment is detached from a context.
		if (getContext() == null) {
			return null;
		}
		// A null projection returns all table columns, which HadithItem needs. ALL queries every
		// row; ALERT and NOTE get a type filter in the provider.
		switch (mType) {
            case ALL:
                return new CursorLoader(getContext(), HadithContract.All.CONTENT_URI, null, null, null, null);
			case ALERT:
				return new CursorLoader(getContext(), HadithContract.Alerts.CONTENT_URI,
						null, null, null, null);
            case NOTE:
				return new CursorLoader(getContext(), HadithContract.Notes.CONTENT_URI,
						null, null, null, null);
			default:
				return null;
		} // end switch
	} // end method onCreateLoader

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Timber.tag("a_testing").e("HadithFragment onLoadFinished");
		Cursor dataCursor = (Cursor) data;
		// Copy the items to the mHadithItems list (no need to reallocate)
		mHadithItems.clear();
		// moveToFirst returns false on an empty cursor, so no items are added and update shows the
		// empty view.
		for (boolean hasItem = dataCursor.moveToFirst(); hasItem; hasItem = dataCursor
				.moveToNext()) {
			HadithItem item = new HadithItem(dataCursor);
			mHadithItems.add(item);
		} // end for
		update();
	} // end method onLoadFinished

	@Override
	public void onLoaderReset(Loader loader) {
		Timber.tag("a_testing").e("HadithFragment onLoaderReset");
		// Make sure to not restart loader, when fragment is destroyed
		if (!destroyed) {
			getLoaderManager().restartLoader(0, null, this);
		} // end if
	} // end method onLoaderReset

	public final void deleteSelected() {
		Context context = getContext();
		if (context == null) {
			return;
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver == null) {
			return;
		}

		// The selected positions are adapter positions, mapped to items through the current
		// adapter to get their row ids.
		List selectedPositions = mMultiSelector.getSelectedPositions();
		for (int i = 0; i < selectedPositions.size(); i++) {
			int itemIndex = (int) selectedPositions.get(i);
			HadithItem item = mAdapter.getItemAtPosition(itemIndex);

			int id = item.getId();
			// Every row is deleted through the alert item URI. The provider's item delete filters
			// only on _id, so note rows are removed the same way, and each delete notifies
			// observers, which makes the loader reload.
			Uri uri = ContentUris.withAppendedId(HadithContract.Alerts.CONTENT_URI, id);
			getContext().getContentResolver().delete(uri, null, null);
		} // end for
	} // end method deleteSelected

	@Override
	public void onDestroyView() {
		// Set before calling super, so any loader reset reached from then on is already treated as
		// teardown.
		destroyed = true;
		super.onDestroyView();
		Timber.tag("a_testing").e("HadithFragment onDestroyView");
	}

    /**
     * Implemented once in onCreate, where it opens ActivityHadithToday for the tapped row.
     */
    public interface EditListener {
		void startEditActivity(RecyclerView.ViewHolder viewHolder);
    }
}
