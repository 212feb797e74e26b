package app.home.buttons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.list.FileListAdapter;
import common.util.text.builder.TextBuilderUtil;
import lib.media.path.PathResolver;

import priledor.videomaker.vidfactory.R;
import priledor.videomaker.vidfactory.Activities.MyProjectsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists video files kept directly in the app folder at the storage root, with search filtering.
 * The host must be a MyProjectsActivity, which the menu code casts to.
 */
public class VideoFragment extends Fragment {
	public RecyclerView recyclerView;
	public List<File> files;
	public FileListAdapter adapter;
	public TextView emptyView;
	public String mediaKey;
	public AlertDialog loadingDialog;

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.search_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.searchbuttonID);
		SearchView searchView = new SearchView(((MyProjectsActivity) getActivity()).getSupportActionBar().getThemedContext());
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menuItem.setActionView(searchView);
		SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String searchText) {
				// The adapter is only assigned in onPostExecute, once the background load has
				// finished; until then there is nothing to filter.
				if (adapter != null)
					adapter.getFilter().filter(searchText);
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String searchText) {
				if (adapter != null)
					adapter.getFilter().filter(searchText);
				return false;
			}
		};
		//set search query listener
		searchView.setOnQueryTextListener(listener);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		View rootView = layoutInflater.inflate(R.layout.video_fragment, viewGroup, false);
		// Without this, onCreateOptionsMenu is never called for this fragment.
		setHasOptionsMenu(true);
		emptyView = rootView.findViewById(R.id.novideo_textviewID);
		recyclerView = rootView.findViewById(R.id.myvideosrecyclerviewID);
		AlertDialog.Builder builder =
				new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog);
		builder.setView(getLayoutInflater().inflate(R.layout.loading_layout, null));
		loadingDialog = builder.create();
		Window window = loadingDialog.getWindow();
		Objects.requireNonNull(window);
		TextBuilderUtil.styleWindow(Color.TRANSPARENT, window);
		loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		mediaKey = "myvideos";
		// Filled off the UI thread; read only in onPostExecute, which runs after doInBackground
		// returns.
		files = new ArrayList<>();
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		//load files in background
		new VideoLoadTask().execute();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// A scan still running leaves the loading dialog showing; it closes with the view.
		loadingDialog.dismiss();
		super.onDestroyView();
	}

	@SuppressLint("StaticFieldLeak")
	public class VideoLoadTask extends AsyncTask<Void, Void, Void> {
		public VideoLoadTask() {

		}

		@Override
		public Void doInBackground(Void[] voids) {
			//collect matching files from the app folder
			try {
				//get external storage root path
				File externalFilesDir = getActivity().getExternalFilesDir(null);
				// Keeps the part before "/Android": "/storage/emulated/0/Android/data/pkg/files"
				// gives "/storage/emulated/0". If "/Android" is absent, substring gets -1 and
				// throws into the catch.
				String mediaPath = externalFilesDir != null ? externalFilesDir.getPath().substring(0, externalFilesDir.getPath().indexOf("/Android")) : null;
				//make sure app-specific directory exists
				new File(mediaPath + "/" + getString(R.string.folder_name) + "/").mkdir();
				String dirPath = mediaPath + "/" + getString(R.string.folder_name) + "/";
				//retrieve list of all files in app-specific directory
				File[] list = new File(dirPath).listFiles();
				// listFiles gives null for a missing or unreadable folder, leaving the list empty.
				// Entries keep the file system's order, and the extension checks below are
				// case-sensitive.
				if (list != null) {
					//iterate files in app-specific directory
					for (File file : list) {
						//ignore all directories
						if (!file.isDirectory()) {
							//only add video files to list
							if (file.getName().endsWith(".mp4") || file.getName().endsWith(".mov") || file.getName().endsWith(".avi") || file.getName().endsWith(".mkv") || file.getName().endsWith(".flv")) {
								//skip files whose resolved value is null
								if (!String.valueOf(PathResolver.resolvePath(String.valueOf(file))).equals("null"))
									//add file to files list
									files.add(file);
							}
						}
					}
				}
			} catch (Exception exception) {
				// Any failure, such as the fragment detaching mid-scan, ends the scan; files added
				// so far are still shown.
				exception.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPreExecute() {
			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(Void voids) {
			// The screen may have been left or rotated during the scan: the fragment is then gone
			// with its activity, and onDestroyView has closed the dialog.
			if (!isAdded())
				return;
			//create adapter with loaded files
			adapter = new FileListAdapter(getActivity(), files, mediaKey);
			//update ui with retrieved data
			recyclerView.setAdapter(adapter);
			loadingDialog.dismiss();
			//reveal empty-list text
			if (files.isEmpty())
				emptyView.setVisibility(View.VISIBLE);
			super.onPostExecute(voids);
		}
	}
}
