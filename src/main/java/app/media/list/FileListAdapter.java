/*
 * Shows media files as RecyclerView cards: tapping a card opens the file in a viewer, and an
 * options menu shares, renames or deletes it. allFiles holds every file, while files is the list
 * on screen; it is the same object as allFiles until FileNameFilter puts a subset in its place.
 * The category string picks the MIME type used to open and share, and whether a thumbnail is
 * drawn. Rename and delete change the file on disk first, then update both lists, then notify the
 * adapter of the changed rows.
 */
package app.media.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import common.util.text.builder.TextBuilderUtil;

import priledor.videomaker.vidfactory.Activities.HomeActivity;
import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Used to start activities, show toasts and build dialogs; the delete path casts it to
     * Activity to finish it, so there it must be an Activity.
     */
    public Context context;
    /**
     * Every file the adapter was built with; filtering reads from it without changing it, while
     * rename and delete keep it in step with the disk.
     */
    public List<File> allFiles;
    /**
     * Only "myaudios", "myvideos" and "myimages" lead to open or share; with any other value a
     * card tap does nothing and the share item returns false.
     */
    public String category;

    /**
     * The list on screen, read by getItemCount and onBindViewHolder; publishResults replaces it
     * with each filter result.
     */
    public List<File> files;

    /**
     * Holds one card's views and wires its tap and options button; each handler looks up the file
     * in files by getAdapterPosition at click time, not when the row was bound.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {
        public CardView parentCard;
        public ImageView thumbnail;
        public TextView nameText, sizeText;
        public ImageButton optionsButton;

        public FileViewHolder(View itemView) {
            super(itemView);
            parentCard = itemView.findViewById(R.id.myprojectsparentcardviewID);
            thumbnail = itemView.findViewById(R.id.myprojectsthumbnailID);
            nameText = itemView.findViewById(R.id.myprojectsnametextviewID);
            sizeText = itemView.findViewById(R.id.myprojectssizetextviewID);
            optionsButton = itemView.findViewById(R.id.myprojectsoptionsbuttonID);

            parentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;

                    if (category.equals("myaudios")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(getAdapter().files.get(getAdapterPosition())), "audio/*");
                    } else if (category.equals("myvideos")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(getAdapter().files.get(getAdapterPosition())), "video/*");
                    } else if (category.equals("myimages")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(getAdapter().files.get(getAdapterPosition())), "image/*");
                    } else {
                        return;
                    }

                    context.startActivity(intent);

                }
            });

            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenu(v);
                }
            });

        }

        /**
         * Inflates action_menu on the options button and handles its share, rename and delete
         * items; every branch of the listener returns false.
         */
        void showMenu(View v) {

            PopupMenu menu = new PopupMenu(v.getContext(), v);
            menu.inflate(R.menu.action_menu);
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (item.getItemId() == R.id.shareitemID) {

                        String type;

                        if (category.equals("myvideos")) {
                            type = "video/*";
                        } else if (category.equals("myimages")) {
                            type = "image/*";
                        } else if (category.equals("myaudios")) {
                            type = "audio/*";
                        } else {
                            return false;
                        }

                        // The file goes in EXTRA_STREAM with the same MIME choice as a card tap,
                        // and a chooser titled "Share Using" lets the user pick the receiving app.
                        Intent intent = TextBuilderUtil.intentOf(Intent.ACTION_SEND, type);
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getAdapter().files.get(getAdapterPosition())));
                        context.startActivity(Intent.createChooser(intent, "Share Using"));

                    } else if (item.getItemId() == R.id.renameitemID) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.file_save_layout, null);

                        TextView title = view.findViewById(R.id.filenametitletextviewID);
                        EditText fileName = view.findViewById(R.id.filenameedittextID);
                        Button cancelButton = view.findViewById(R.id.cancelbuttonID);
                        Button okButton = view.findViewById(R.id.okbuttonID);
                        CardView cancelCardView = view.findViewById(R.id.cancelcardviewID);
                        CardView okCardView = view.findViewById(R.id.okcardviewID);

                        builder.setView(view);
                        AlertDialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        Objects.requireNonNull(window);
                        TextBuilderUtil.windowAttributes(Color.TRANSPARENT, window, dialog).windowAnimations = R.style.DialogAnimation;
                        // Not cancelable, so only the OK or Cancel button closes the rename
                        // dialog.
                        dialog.setCancelable(false);
                        dialog.show();

                        title.setBackgroundColor(Color.parseColor("#741559"));
                        title.setTextColor(Color.parseColor("#ffffff"));
                        title.setText("Rename");

                        cancelButton.setBackgroundColor(Color.parseColor("#741559"));
                        cancelCardView.setCardBackgroundColor(Color.parseColor("#741559"));
                        cancelButton.setTextColor(Color.parseColor("#ffffff"));

                        okButton.setBackgroundColor(Color.parseColor("#741559"));
                        okCardView.setCardBackgroundColor(Color.parseColor("#741559"));
                        okButton.setTextColor(Color.parseColor("#ffffff"));

                        String selectedFileName = getAdapter().files.get(getAdapterPosition()).getName();
                        // The extension keeps its dot, e.g. "clip.mp4" gives ".mp4", and a name
                        // with no dot has none. It is added back to the typed name on OK.
                        String extension = selectedFileName.contains(".") ? selectedFileName.substring(selectedFileName.lastIndexOf(".")) : "";
                        // For "clip.mp4" pos is 4, inside the name, so the field shows "clip"; a
                        // name whose last dot is its first or last character is shown whole.
                        int pos = selectedFileName.lastIndexOf(".");

                        if (pos > 0 && pos < (selectedFileName.length() - 1)) { // If '.' is not the first or last
                            // character.
                            selectedFileName = selectedFileName.substring(0, pos);  // Now selectedFileName contains
                            // file name without extension.
                        }

                        fileName.setText(selectedFileName);

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // An empty name only shows a toast and leaves the dialog open for
                                // another try.
                                if (TextBuilderUtil.textEquals(fileName, "")) {
                                    Toast.makeText(context, "Input field can't be empty", Toast.LENGTH_LONG).show();
                                } else {

                                    String BASE_DIRECTORY;

                                    // Cuts the app's external files path at "/Android" to get the
                                    // storage root, e.g. "/storage/emulated/0/Android/data/..."
                                    // gives "/storage/emulated/0"; with no external files dir the
                                    // root is null.
                                    BASE_DIRECTORY = context.getExternalFilesDir(null) != null ? Objects.requireNonNull(context.getExternalFilesDir(null)).getPath().substring(0, Objects.requireNonNull(context.getExternalFilesDir(null)).getPath().indexOf("/Android")) : null;

                                    // Creates the album folder, built from that root and the
                                    // folder_name string, if it is missing; the result of mkdir is
                                    // not used.
                                    new File(TextBuilderUtil.startBuilderWith(BASE_DIRECTORY, "/").append(context.getString(R.string.folder_name)).append("/").toString()).mkdir();

                                    String ALBUM_DIRECTORY = TextBuilderUtil.startBuilderWith(BASE_DIRECTORY, "/").append(context.getString(R.string.folder_name)).append("/").toString();

                                    File destination = new File(ALBUM_DIRECTORY);

                                    // listFiles gives null when the folder can't be listed; then
                                    // no names are collected and no clash is found.
                                    File[] listOfAllFiles = destination.listFiles();
                                    ArrayList<String> listOfAllFilesList = new ArrayList<>();

                                    if (listOfAllFiles != null) {
                                        for (File file : listOfAllFiles) {
                                            if (!file.isDirectory()) {
                                                listOfAllFilesList.add(file.getName());
                                            }
                                        }
                                    }

                                    // An exact, case-sensitive match of the typed name plus the
                                    // old extension against plain files in the album folder; if
                                    // the file lives there, typing "clip" for "clip.mp4" finds the
                                    // file itself and is refused.
                                    if (listOfAllFilesList.contains(fileName.getText().toString() + extension)) {
                                        Toast.makeText(context, "File with this name is already exist", Toast.LENGTH_LONG).show();
                                    } else {

                                        String oldName = getAdapter().files.get(getAdapterPosition()).getName();

                                        String newName = null;


                                        String path = String.valueOf(getAdapter().files.get(getAdapterPosition()));

                                        String parentPath = null;
                                        // For "/x/y/clip.mp4" the last slash gives parent "/x/y";
                                        // with no slash inside the path the whole path is used.
                                        int slashIndex = path.lastIndexOf("/");

                                        if (slashIndex > 0 && slashIndex < (path.length() - 1)) { // If '/' is not the first or last
                                            // character.
                                            parentPath = path.substring(0, slashIndex);  // Now parentPath contains the parent
                                            // directory path.
                                        } else {
                                            parentPath = path;
                                        }

                                        File dir = new File(parentPath);

                                        // from rebuilds the selected file's path from its parent
                                        // and old name; to keeps that parent and only swaps the
                                        // name.
                                        File from = new File(dir, oldName);

                                        newName = TextBuilderUtil.startBuilder(fileName.getText().toString()).append(extension).toString();
                                        File to = new File(dir, newName);

                                        // A rename the disk refuses changes nothing, and the
                                        // dialog stays open.
                                        if (!from.renameTo(to)) {
                                            Toast.makeText(context, "Can't rename this file", Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        // Inserting the new File at the row's position pushes the
                                        // old entry one place down before it is removed by value
                                        // below.
                                        getAdapter().files.add(getAdapterPosition(), to);

                                        // files may be the same list object as allFiles, so this
                                        // also changes the unfiltered set. A search's list is a
                                        // separate one, so allFiles then takes the new name too.
                                        files.remove(from);
                                        if (allFiles != files) allFiles.set(allFiles.indexOf(from), to);

                                        dialog.dismiss();
                                        // Only the one row at this position is redrawn.
                                        getAdapter().notifyItemRangeChanged(getAdapterPosition(), 1);
                                    }

                                }

                            }
                        });

                        // Cancel closes the dialog without touching the file or the lists.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    } else if (item.getItemId() == R.id.deleteitemID) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.file_delete_layout, null);

                        TextView title = view.findViewById(R.id.deletetitletextviewID);
                        ImageView imageView = view.findViewById(R.id.deleteimageviewID);
                        Button noButton = view.findViewById(R.id.nobuttonID);
                        Button yesButton = view.findViewById(R.id.yesbuttonID);
                        CardView noCardView = view.findViewById(R.id.nocardviewID);
                        CardView yesCardView = view.findViewById(R.id.yescardviewID);

                        builder.setView(view);
                        AlertDialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        Objects.requireNonNull(window);
                        TextBuilderUtil.windowAttributes(Color.TRANSPARENT, window, dialog).windowAnimations = R.style.DialogAnimation;
                        // Not cancelable, so only Yes or No closes the delete dialog.
                        dialog.setCancelable(false);
                        dialog.show();

                        title.setBackgroundColor(Color.parseColor("#741559"));
                        title.setTextColor(Color.parseColor("#ffffff"));

                        imageView.setImageResource(R.drawable.ic_baseline_delete_forever_myprojects);

                        noButton.setBackgroundColor(Color.parseColor("#741559"));
                        noCardView.setCardBackgroundColor(Color.parseColor("#741559"));
                        noButton.setTextColor(Color.parseColor("#ffffff"));

                        yesButton.setBackgroundColor(Color.parseColor("#741559"));
                        yesCardView.setCardBackgroundColor(Color.parseColor("#741559"));
                        yesButton.setTextColor(Color.parseColor("#ffffff"));

                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Deletion goes ahead only if the file is still on disk; otherwise
                                // a toast shows and the dialog stays open.
                                if (getAdapter().files.get(getAdapterPosition()).exists()) {

                                    getAdapter().files.get(getAdapterPosition()).delete();
                                    // A search's list is separate from allFiles, so the file
                                    // leaves both.
                                    allFiles.remove(getAdapter().files.remove(getAdapterPosition()));
                                    getAdapter().notifyItemRangeRemoved(getAdapterPosition(), 1);


                                    // Once the last shown file is gone the screen is left:
                                    // HomeActivity is started and this Activity finished.
                                    if (files.isEmpty()) {
                                        context.startActivity(new Intent(context, HomeActivity.class));
                                        ((Activity) context).finish();
                                    }

                                    dialog.dismiss();

                                } else {
                                    Toast.makeText(context, "This file didn't exist.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    } else {
                        return false;
                    }

                    return false;
                }
            });
            menu.show();
        }

        /**
         * Returns the enclosing adapter, through which the handlers reach files and send change
         * notifications.
         */
        final FileListAdapter getAdapter() {
            return FileListAdapter.this;
        }
    }

    /**
     * files starts as the very list passed in, so edits through either field are seen by both
     * until a filter swaps files.
     */
    public FileListAdapter(Context context, List<File> allFiles, String category) {
        this.context = context;
        this.allFiles = allFiles;
        this.category = category;

        files = allFiles;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_projects_layout, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder viewHolder = (FileViewHolder) holder;

        // Audio rows get only their name; other categories also have Glide load a thumbnail from
        // the file's URI.
        if (!category.equals("myaudios")) {
            Glide.with(context).load(Uri.fromFile(files.get(position))).into(viewHolder.thumbnail);
            viewHolder.nameText.setText(new StringBuilder().append("Name : ").append(files.get(position).getName()).toString());
        } else {
            viewHolder.nameText.setText(new StringBuilder().append("Name : ").append(files.get(position).getName()).toString());
        }

        // length() is the file's size in bytes, turned into text by formatSize.
        viewHolder.sizeText.setText(formatSize(files.get(position).length()));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }


    /**
     * Picks the unit by the whole part of log base 1024 of size: 1536 gives about 1.06, so group 1
     * and 1536/1024 = 1.5, giving "Size : 1.5 KB"; 500 gives group 0 and "Size : 500 B". Zero or
     * negative gives a bare "0" without the "Size : " prefix.
     */
    public final String formatSize(Long size) {

        if (size <= 0) return "0";

        String[] units = new String[]{"B", "KB", "MB", "GB"};
        // units holds four entries, for groups 0 to 3.
        int digitGroup = (int) (Math.log10(size) / Math.log10(1024));

        // "#,##0.#" keeps at most one decimal and groups thousands, e.g. 1000 bytes is group 0 and
        // reads "Size : 1,000 B".
        return new StringBuilder().append("Size : ").append(new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroup))).append(" ").append(units[digitGroup]).toString();

    }

    @Override
    public Filter getFilter() {
        // Each call makes a new FileNameFilter bound to this adapter.
        return new FileNameFilter(this);
    }

}
