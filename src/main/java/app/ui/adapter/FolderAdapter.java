/*
 * Lists media folders by name and path, with native ads at positions that are multiples of seven,
 * binding them the same way as the album list. Ad rows bind both an ad and the folder at that
 * index, since the item count is the folder count. Tapping a row opens the folder's songs in
 * MainActivity. The more button passes the folder to the listener set through
 * setOnFolderClickListener and does nothing while none is set.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.player.PlayerController;
import app.ui.fragment.FolderSongsFragment;
import app.util.AdLoader;
import app.util.ToastUtil;

import com.bs.mp3player.bean.Folder;
import com.bs.mp3player.bean.ThemeColors;
import com.bs.mp3player.ui.activity.MainActivity;
import com.bs.mp3player.ui.view.WaveBar;
import com.bsoft.core.AdManager;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

import videoeditor2021.com.bts.editore.R;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private List<Folder> folders;
    /**
     * Read once in the constructor; it must be non-null, since binding calls isEmpty on it.
     */
    private List<UnifiedNativeAd> adItems;
    private Context context;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_AD = 1;

    public FolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
        adItems = AdManager.getInstance().getNativeAds();
    }

    @Override
    public int getItemViewType(int position) {
        // every seventh row is an ad slot
        if (position % 7 == 0) {
            return TYPE_AD;
        }

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Ad slots fall inside this count, so 8 folders give 8 rows, of which rows 0 and 7 use the
        // ad layout.
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_AD) {
            if (!adItems.isEmpty()) {
                // With 2 ads, row 0 shows ad 0, row 7 shows ad 1 and row 14 shows ad 0 again.
                int keyPos = position % adItems.size();
                UnifiedNativeAd ad = adItems.get(keyPos);
                // The cast holds because onCreateViewHolder builds a FolderAdViewHolder for every
                // TYPE_AD position.
                FolderAdViewHolder adHolder = (FolderAdViewHolder) holder;
                AdLoader.loadAd(ad, adHolder.adView, false);
                // Theme colours apply only when a theme is selected; otherwise the ad views keep
                // their layout colours.
                ThemeColors colors = PlayerController.getSelectedTheme(context);
                if (colors != null) {
                    int textColor = ContextCompat.getColor(context, colors.getTextColor());
                    adHolder.callToAction.setTextColor(textColor);
                    adHolder.adText.setTextColor(textColor);
                    adHolder.callToAction.setBackgroundResource(colors.getBackgroundRes());
                    adHolder.adText.setBackgroundResource(colors.getBackgroundRes());
                }
            }
        }

        Folder folder = folders.get(position);
        holder.title.setText(folder.getName());
        holder.waveBar.setVisibility(View.GONE);
        // Every folder row shows the same default folder image.
        Glide.with(context)
                .load(R.drawable.ic_folders_default)
                .into(holder.thumbnail);

        String artist = folder.getPath();
        holder.artist.setText(artist);
        // Truncating at the start keeps the end of a long path visible.
        holder.artist.setEllipsize(TextUtils.TruncateAt.START);

        // The listener field is read when the button is clicked, not when the row is bound, so a
        // listener set after binding is still used.
        holder.moreButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFolderClick(folder);
            }
        });
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_AD) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_song_ads, parent, false);
            return new FolderAdViewHolder(view);
        }
        return new FolderViewHolder(inflater.inflate(R.layout.adapter_list_song, parent, false));
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail, moreButton;
        TextView title, artist;
        WaveBar waveBar;

        FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgSongAdapter);
            title = itemView.findViewById(R.id.tvTitleSongAdapter);
            artist = itemView.findViewById(R.id.tvArtistAdapter);
            moreButton = itemView.findViewById(R.id.imgMoreAdapter);
            waveBar = itemView.findViewById(R.id.waveBar);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION means the row is no longer tied to data, so the tap is dropped.
            final int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            final Folder folder = folders.get(pos);
            // A null entry in the list shows an error toast instead of opening the folder screen.
            if (folder == null) {
                ToastUtil.show(context, context.getString(R.string.error));
            } else {
                // Throws ClassCastException unless the adapter was built with a MainActivity
                // context.
                MainActivity activity = (MainActivity) context;
                activity.showFragment(R.id.myLayout, FolderSongsFragment.newInstance(folder));
            }
        }
    }

    /**
     * Subclass of the item holder so folder fields still bind on ad rows; adds the ad view, its
     * button and the label that theme styling changes.
     */
    class FolderAdViewHolder extends FolderViewHolder {
        TextView adText;
        UnifiedNativeAdView adView;
        Button callToAction;

        FolderAdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.ad_view);
            callToAction = view.findViewById(R.id.ad_call_to_action);
            adText = view.findViewById(R.id.tvAdsSong);
        }
    }

    /**
     * Null until set; the more button ignores clicks while it stays null.
     */
    private FolderClickListener listener = null;

    /**
     * Returns this adapter so the call can be chained right after construction.
     */
    public FolderAdapter setOnFolderClickListener(FolderClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface FolderClickListener {
        void onFolderClick(Folder folder);
    }
}
