/*
 * Shows picked files as rows whose look depends on whether any file is audio and on a "single" or
 * "multiple" mode. The constructor scans the file names once to set hasAudio. onCreateViewHolder
 * then picks the music, execute or single-file layout, the holder finds the matching views, and
 * binding fills a thumbnail and, in multiple mode, a formatted size.
 */
package app.media.list;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FilePickerAdapter extends RecyclerView.Adapter
{
    public Context context;
    /**
     * Set only by the constructor. When true it overrides mode: the holder finds no views and
     * binding fills nothing, so audio rows show the music layout just as inflated.
     */
    public boolean hasAudio=false;
    public String mode;
    public ArrayList<File> files;
    public class FilePickerViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;
        public TextView sizeText;
        public FilePickerViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // The IDs looked up here must exist in the layout that onCreateViewHolder chose by the
            // same test.
            if (!hasAudio && mode.equals("single"))
            {
                thumbnail=itemView.findViewById(R.id.executefileimageviewID);
            }

            else if (!hasAudio && mode.equals("multiple"))
            {
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        FilePickerViewHolder viewHolder=(FilePickerViewHolder)holder;
        if (!hasAudio && mode.equals("single"))
        {
            Glide.with(context).load(Uri.fromFile(files.get(position))).into(viewHolder.thumbnail);
        }

        else if (!hasAudio && mode.equals("multiple"))
        {
            Glide.with(context).load(Uri.fromFile(files.get(position))).into(viewHolder.thumbnail);
            long size=files.get(position).length();
            String sizeString;
            // Missing or empty files report length 0 and show "0". For 2,048 bytes the index is 1
            // and the text is "2 KB".
            if (size<=0)
            {
                sizeString="0";
            }

            else
            {
                // Human-readable size using 1024-based units
                String[] units={"B", "KB", "MB", "GB"};
                int unitIndex=(int)(Math.log10(size)/Math.log10(1024));
                DecimalFormat format=new DecimalFormat("#,##0.#");
                sizeString=format.format(size/Math.pow(1024, unitIndex))+" "+units[unitIndex];
            }
            viewHolder.sizeText.setText(sizeString);
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView=null;
        // hasAudio is checked first, so a single audio file among videos gives every row the music
        // layout.
        if (hasAudio)
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_layout, parent, false);
        }

        else if (mode.equals("single"))
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.execute_file_layout, parent, false);
        }

        else if (mode.equals("multiple"))
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_file_layout, parent, false);
        }

        return new FilePickerViewHolder(itemView);
    }

    @Override
    public int getItemCount()
    {
        return files.size();
    }

    public FilePickerAdapter(Context context, ArrayList<File> files, String mode)
    {
        this.context = context;
        this.files = files;
        this.mode=mode;
        // Any audio file switches the list to the music layout
        for (int i=0; i<files.size(); i++)
        {
            // endsWith is case-sensitive, so a name such as SONG.MP3 does not set hasAudio.
            if (files.get(i).getName().endsWith(".mp3") || files.get(i).getName().endsWith(".m4a") || files.get(i).getName().endsWith(".flac") || files.get(i).getName().endsWith(".wav") || files.get(i).getName().endsWith(".aac"))
            {
                hasAudio=true;
            }
        }
    }
}
