/*
 * Shows a list of media files as thumbnails with formatted sizes and reacts to taps according to a
 * mode string fixed at construction. Most modes use a single-file row: tapping its thumbnail
 * starts one editing activity and hands it the file path under "inputpath" and the mode under
 * "editmode". The "merge" and "imagetovideomultiple" modes use a multi-select row instead. There,
 * taps toggle a file in the shared selectedFiles list and show or hide the row's selection card,
 * and binding redraws that card from the list. Holder creation, the holder constructor and binding
 * all branch on the same mode, so the names tested in each must stay in step.
 */
package app.media.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import priledor.videomaker.vidfactory.Activities.AudioVideoActivity;
import priledor.videomaker.vidfactory.Activities.ConvertActivity;
import priledor.videomaker.vidfactory.Activities.CropActivity;
import priledor.videomaker.vidfactory.Activities.FadeActivity;
import priledor.videomaker.vidfactory.Activities.FastMotionActivity;
import priledor.videomaker.vidfactory.Activities.ImageToVideoActivity;
import priledor.videomaker.vidfactory.Activities.MuteActivity;
import priledor.videomaker.vidfactory.Activities.ResizeActivity;
import priledor.videomaker.vidfactory.Activities.ReverseActivity;
import priledor.videomaker.vidfactory.Activities.RotateActivity;
import priledor.videomaker.vidfactory.Activities.SlowMotionActivity;
import priledor.videomaker.vidfactory.Activities.TrimActivity;
import priledor.videomaker.vidfactory.Activities.VideoToAudioActivity;
import priledor.videomaker.vidfactory.Activities.VideoToGifActivity;
import priledor.videomaker.vidfactory.Activities.VideoToImageActivity;
import priledor.videomaker.vidfactory.Activities.WaterMarkActivity;
import priledor.videomaker.vidfactory.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileActionAdapter extends RecyclerView.Adapter
{
    /**
     * Starts the editing activities from the tap handlers and scopes every Glide image load.
     */
    public Context context;
    /**
     * Compared with equals against fixed, case-sensitive names, so a null mode throws
     * NullPointerException the first time a holder is created.
     */
    public String mode;
    /**
     * The adapter keeps the caller's list reference rather than a copy, so rows are read by
     * position from whatever the list holds at bind or tap time; the caller must notify the
     * adapter after changing it.
     */
    public List<File> files;
    /**
     * Holds the files picked in the two multi-select modes, in the order they were tapped. Every
     * holder shares it. Membership uses File.equals, which compares paths, so the toggle never
     * adds the same path twice.
     */
    public ArrayList<File> selectedFiles=new ArrayList<>();
    /**
     * An inner class, so its listeners can read the adapter's mode, context, files and
     * selectedFiles. The constructor looks up only the views of the layout that onCreateViewHolder
     * inflated for this mode. The other view fields stay null and are never touched by binding for
     * that mode.
     */
    public class ActionViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;
        public TextView sizeText;
        public ImageView mediaThumbnail;
        public CardView selectCard;
        public TextView multiSizeText;
        public ActionViewHolder(@NonNull View itemView)
        {
            super(itemView);
            // Each single-file branch finds the same two views and differs only in the activity
            // class its thumbnail opens.
            if (mode.equals("trim"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, TrimActivity.class);
                        // The position is read when the tap happens, not when the holder is built,
                        // because a recycled holder is rebound to other rows. String.valueOf(File)
                        // yields the file's path string.
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("merge"))
            {
                mediaThumbnail=itemView.findViewById(R.id.multiplefileimageviewID);
                selectCard=itemView.findViewById(R.id.multipleselectcardviewID);
                multiSizeText=itemView.findViewById(R.id.multiplefiletextviewID);
                // In multi-select rows the tap toggles membership: an unselected file is appended
                // and its card shown, and a selected one is removed and its card hidden. For
                // example, tapping rows 3, 1 and then 3 again leaves selectedFiles holding only
                // row 1's file.
                mediaThumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ActionViewHolder viewHolder= ActionViewHolder.this;
                        if (!selectedFiles.contains(files.get(viewHolder.getAdapterPosition())))
                        {
                            selectedFiles.add(files.get(viewHolder.getAdapterPosition()));
                            viewHolder.selectCard.setVisibility(View.VISIBLE);
                        }

                        else if (selectedFiles.contains(files.get(viewHolder.getAdapterPosition())))
                        {
                            // Removes by equality, so the entry for this path goes wherever it
                            // sits in the list. The files after it move up, which keeps the
                            // remaining selection in tap order.
                            selectedFiles.remove(files.get(viewHolder.getAdapterPosition()));
                            viewHolder.selectCard.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            else if (mode.equals("videotogif"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, VideoToGifActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("videotoaudio"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, VideoToAudioActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("resize"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, ResizeActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("convert"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, ConvertActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("reverse"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, ReverseActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("rotate"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, RotateActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("fade"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, FadeActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("mute"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, MuteActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("watermark"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, WaterMarkActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("audiovideo"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, AudioVideoActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("slowmotion"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, SlowMotionActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("fastmotion"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, FastMotionActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("imagetovideosingle"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, ImageToVideoActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("imagetovideomultiple"))
            {
                mediaThumbnail=itemView.findViewById(R.id.multiplefileimageviewID);
                selectCard=itemView.findViewById(R.id.multipleselectcardviewID);
                multiSizeText=itemView.findViewById(R.id.multiplefiletextviewID);
                mediaThumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        ActionViewHolder viewHolder= ActionViewHolder.this;
                        if (!selectedFiles.contains(files.get(viewHolder.getAdapterPosition())))
                        {
                            // The size limit is checked only when adding, never when deselecting.
                            // Integer division floors the byte count to whole KB before the
                            // comparison. So 1,049,599 bytes (1024 KB) may be selected, while
                            // 1,049,600 bytes (1025 KB) shows the toast.
                            if ((files.get(viewHolder.getAdapterPosition()).length()/1024)>1024)
                            {
                                Toast.makeText(context, "Can't select image which is greater than 1 MB in size", Toast.LENGTH_LONG).show();
                                // Leaves before touching selectedFiles or the card, so a refused
                                // file stays unselected and unmarked.
                                return;
                            }

                            else
                            {
                                selectedFiles.add(files.get(viewHolder.getAdapterPosition()));
                                viewHolder.selectCard.setVisibility(View.VISIBLE);
                            }
                        }

                        else if (selectedFiles.contains(files.get(viewHolder.getAdapterPosition())))
                        {
                            selectedFiles.remove(files.get(viewHolder.getAdapterPosition()));
                            viewHolder.selectCard.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }

            else if (mode.equals("videotoimagesingle"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, VideoToImageActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("videotoimagemultiple"))
            {
                // Uses the single-file row like the other single-tap modes and opens the same
                // activity as "videotoimagesingle"; only the editmode extra tells the two apart.
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, VideoToImageActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }

            else if (mode.equals("crop"))
            {
                thumbnail=itemView.findViewById(R.id.singlefileimageviewID);
                sizeText=itemView.findViewById(R.id.singlefiletextviewID);
                thumbnail.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent=new Intent(context, CropActivity.class);
                        intent.putExtra("inputpath", String.valueOf(files.get(getAdapterPosition())));
                        intent.putExtra("editmode", mode);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Chooses views by the same mode test as onCreateViewHolder, so it fills exactly the views the
     * holder found. Glide loads the thumbnail from a file URI, and the size text comes from
     * getSize applied to the file's byte length.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        ActionViewHolder viewHolder=(ActionViewHolder)holder;
        if (!(mode.equals("merge") || mode.equals("imagetovideomultiple")))
        {
            Glide.with(context).load(Uri.fromFile(files.get(position))).into(viewHolder.thumbnail);
            viewHolder.sizeText.setText(getSize(files.get(position).length()));
        }

        else if (mode.equals("merge") || mode.equals("imagetovideomultiple"))
        {
            Glide.with(context).load(Uri.fromFile(files.get(position))).into(viewHolder.mediaThumbnail);
            viewHolder.multiSizeText.setText(getSize(files.get(position).length()));
            // Holders are recycled, so the card's visibility must be set on every bind. Otherwise
            // a row could keep the mark left by a file bound to it earlier.
            if (selectedFiles.contains(files.get(position)))
            {
                viewHolder.selectCard.setVisibility(View.VISIBLE);
            }

            else if (selectedFiles.contains(files.get(position)))
            {
                return;
            }

            else
            {
                viewHolder.selectCard.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * viewType is ignored, so every row of one adapter uses the same layout: multiple_file_layout
     * for the two multi-select modes and single_file_layout for all others. Inflating with the
     * parent but attachToRoot false gives the row the RecyclerView's layout params and leaves
     * attaching the row to RecyclerView itself.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView=null;
        if (!(mode.equals("merge") || mode.equals("imagetovideomultiple")))
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_file_layout, parent, false);
        }

        else if (mode.equals("merge") || mode.equals("imagetovideomultiple"))
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_file_layout, parent, false);
        }

        // The holder constructor then finds views and attaches the tap handler by the same mode.
        return new ActionViewHolder(itemView);
    }

    @Override
    public int getItemCount()
    {
        // One row per file; an empty list shows no rows.
        return files.size();
    }

    // Human-readable size using 1024-based units
    public final String getSize(Long size)
    {
        // Zero and negative sizes return "0" with no unit; File.length() gives 0 for a missing
        // file. Returning early also keeps log10 from being called on zero. A null argument throws
        // when it is unboxed here.
        if (size<=0)
        {
            return "0";
        }
        String[] units={"B", "KB", "MB", "GB"};
        // The index is the floor of the logarithm base 1024 of the size. For 1,536,000 bytes,
        // 6.186 / 3.010 ≈ 2.05, so the index is 2 (MB); for exactly 1024 bytes it is 1 (KB).
        int unitIndex=(int)(Math.log10(size)/Math.log10(1024));
        DecimalFormat format=new DecimalFormat("#,##0.#");
        // Divides by 1024 to the power of the index and keeps at most one decimal, with digit
        // grouping. So 1,536,000 / 1,048,576 ≈ 1.465 formats as "1.5 MB", and 500 bytes gives "500
        // B".
        return format.format(size/Math.pow(1024, unitIndex))+" "+units[unitIndex];
    }

    /**
     * Only stores the arguments. The mode must be settled before the RecyclerView first asks for a
     * holder, because creation, the holder constructor and binding all read it.
     */
    public FileActionAdapter(Context context, List<File> files, String mode)
    {
        this.context = context;
        this.files = files;
        this.mode = mode;
    }
}
