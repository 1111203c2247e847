/*
 * Lists the folders from MusicUtils in a FolderAdapter and acts as its click listener. A folder
 * click builds a new dialog each time, reads the folder's songs once and shows their count in the
 * header; the shuffle, play-next and queue rows each dismiss the dialog and pass that same list to
 * MusicUtils.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FolderAdapter;
import app.util.MusicUtils;

import com.bs.mp3player.base.BaseFragment;
import com.bs.mp3player.bean.Folder;
import com.bs.mp3player.bean.Song;

import java.util.List;

import videoeditor2021.com.bts.editore.R;

/**
 * The folders that hold songs; a row's more button opens the folder's menu.
 */
public class FoldersFragment extends BaseFragment implements FolderAdapter.FolderClickListener {
    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        return new FolderAdapter(getContext(), MusicUtils.getFolders(getContext())).setOnFolderClickListener(this);
    }

    /**
     * The folder's menu on the shared folder dialog, as the album and genre menus show it: the art,
     * rename and delete rows hidden, shuffle, play next and queue on the folder's songs.
     */
    @Override
    public void onFolderClick(Folder folder) {
        // requireContext throws if the fragment is detached; the row actions below also capture
        // this context.
        Context context = requireContext();
        // Read once, so the count shown and all three actions use the same songs even if the
        // folder changes while the dialog is open.
        List<Song> songs = MusicUtils.getFolderSongs(context, folder);
        Dialog dialog = new Dialog(context);
        // Must precede setContentView: Android refuses window features once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_function_folder);
        ((ImageView) dialog.findViewById(R.id.imgSongFolderMore)).setImageResource(R.drawable.ic_folders_default);
        ((TextView) dialog.findViewById(R.id.tvTitleFolderMore)).setText(folder.getName());
        ((TextView) dialog.findViewById(R.id.tvArtistFolderMore)).setText(songs.size() + " " + getString(R.string.num_song));
        dialog.findViewById(R.id.layoutChangeAlbumArt).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutRenameFolderMore).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutDeleteFolderMore).setVisibility(View.GONE);
        dialog.findViewById(R.id.layoutShuffleFolderMore).setOnClickListener(v -> {
            dialog.dismiss();
            MusicUtils.shuffleSongs(context, songs);
        });
        dialog.findViewById(R.id.layoutPlayNextFolderMore).setOnClickListener(v -> {
            dialog.dismiss();
            MusicUtils.playNext(context, songs);
        });
        dialog.findViewById(R.id.layoutQueueFolderMore).setOnClickListener(v -> {
            dialog.dismiss();
            MusicUtils.addToQueue(context, songs);
        });
        // Set before show so the dialog's window opens and closes with that animation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.show();
    }
}
