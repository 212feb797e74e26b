/*
 * Filters the adapter's files by name: performFiltering builds the matching list from allFiles,
 * and publishResults makes that the shown list and refreshes every row.
 */
package app.media.list;

import android.widget.Filter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileNameFilter extends Filter {

    public final FileListAdapter adapter;

    public FileNameFilter(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {

        String filterPattern = constraint.toString();
        // This runs on the filter's worker thread, so it only builds the list. publishResults
        // sets adapter.files on the UI thread, where the list is read.
        List<File> matches;

        if (filterPattern.isEmpty()) {
            // Empty text returns allFiles itself, so files and allFiles become one object again.
            matches = adapter.allFiles;
        } else {

            ArrayList<File> filteredList = new ArrayList<>();

            for (File f : adapter.allFiles) {
                // Case-insensitive substring test, e.g. "CLIP" matches "my_clip.mp4".
                if (f.getName().toLowerCase().contains(filterPattern.toLowerCase())) {
                    filteredList.add(f);
                }
            }
            matches = filteredList;


        }

        Filter.FilterResults results = new Filter.FilterResults();
        results.values = matches;

        return results;

    }

    @Override
    public void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // The cast holds because performFiltering puts a List<File> into values.
        adapter.files = (List<File>) results.values;
        adapter.notifyDataSetChanged();
    }

}
