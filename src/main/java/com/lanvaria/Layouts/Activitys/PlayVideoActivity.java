/*
 * Plays one video, from the URL given in the launching intent, in an ExoPlayer whose source type
 * depends on a numeric upload-type extra. The player is built in onStart and released in onStop,
 * while playbackPosition and playWhenReady carry the position and the play/pause choice across
 * each release and through saved instance state, so playback resumes where it stopped. Leaving
 * with back pauses the video and asks for confirmation first.
 */
package com.lanvaria.Layouts.Activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lanvaria.R;

public class PlayVideoActivity extends AppCompatActivity {

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private Uri urlVideo;
    /**
     * Defaults for a first start: begin at 0 ms and play as soon as ready.
     */
    private long playbackPosition = 0;
    private boolean playWhenReady = true;

    private static final String PLAYBACK_POSITION = "PLAY_POSITION";
    private static final String PLAY_WHEN_READY = "PLAY_WHEN_READY";
    public static final String URL_VIDEO_KEY = "URL_VIDEO";
    public static final String UPLOAD_TYPE = "";
    private String fitcoUpload;
    private int fitcoUploadFlag;
    //Mensaje inicial visible mientras se prepara el reproductor
    private TextView txvMessageInitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        urlVideo = Uri.parse(getIntent().getStringExtra(URL_VIDEO_KEY));
        fitcoUpload = getIntent().getStringExtra(UPLOAD_TYPE);
        // parseInt throws NumberFormatException when the extra is missing or not a whole number;
        // the value picks the source in initializePlayer.
        fitcoUploadFlag = Integer.parseInt(fitcoUpload);

        // Prendido mensaje inicial
        txvMessageInitial = findViewById(R.id.txvMessageInitial);
        txvMessageInitial.setVisibility(View.VISIBLE);


        playerView =findViewById(R.id.playerView);
        playerView.setUseController(true);
        playerView.requestFocus();

        // Only set on recreation, such as a rotation; a fresh start keeps the field defaults.
        if(savedInstanceState != null){
            playbackPosition = savedInstanceState.getLong(PLAYBACK_POSITION);
            playWhenReady = savedInstanceState.getBoolean(PLAY_WHEN_READY);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with releasePlayer in onStop, so a player exists only while the activity is
        // visible.
        initializePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Store the user's choice before forcing the pause, so the next initializePlayer
            // resumes only if the video was playing.
            playWhenReady = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live position while the player exists (state can be saved before onStop),
        // else the one captured at release, and the choice captured at the last pause.
        if (player != null) playbackPosition = player.getCurrentPosition();
        outState.putLong(PLAYBACK_POSITION,playbackPosition);
        outState.putBoolean(PLAY_WHEN_READY,playWhenReady);
    }

    @Override
    public void onBackPressed() {
        // While a player exists, leaving needs confirmation: playback pauses first, either answer
        // resumes it, and only "Aceptar" goes on with the normal back action.
        if (player != null) {
            player.setPlayWhenReady(false);
            new AlertDialog.Builder(PlayVideoActivity.this
                    ,R.style.DialogPlayVideoTheme)
                    .setTitle("¿Estás seguro que deseas dejar de ver este video?")
                    .setMessage("Tu sesión ya fue descontada de tu membresía")
                    .setCancelable(false)
                    .setPositiveButton("Aceptar", (dialog, which) -> {
                        player.setPlayWhenReady(true);
                        super.onBackPressed();
                    })
                    .setNegativeButton("No", (dialogInterface, i) -> {
                        player.setPlayWhenReady(true);
                    })
                    .show();
        }else {
            super.onBackPressed();
        }
    }

    private void initializePlayer(){

        // Reuses an existing player; a new one is built on the first start or after releasePlayer
        // cleared the field.
        if(player == null){
            DefaultLoadControl loadControl = new DefaultLoadControl();

            DefaultTrackSelector defaultTrackSelector =
                    new DefaultTrackSelector(this,new AdaptiveTrackSelection.Factory());

            player = new SimpleExoPlayer.Builder(
                    this,new DefaultRenderersFactory(this))
                    .setTrackSelector(defaultTrackSelector)
                    .setLoadControl(loadControl)
                    .build();
            playerView.setPlayer(player);
        }
        DefaultDataSourceFactory defaultHlsDataSourceFactory;
        HlsMediaSource hlsMediaSource;
        ProgressiveMediaSource progressiveMediaSource;

        // Flag 1 loads the URL as a single progressive file and flag 0 as an HLS stream; with any
        // other value no source is set here.
        if (fitcoUploadFlag == 1){
            defaultHlsDataSourceFactory = new DefaultDataSourceFactory(this
                    ,Util.getUserAgent(this,"FITCO"));

            progressiveMediaSource = new ProgressiveMediaSource.
                    Factory(defaultHlsDataSourceFactory).createMediaSource(MediaItem.fromUri(urlVideo));
            player.setMediaSource(progressiveMediaSource);
        }else {
            if (fitcoUploadFlag == 0){
                defaultHlsDataSourceFactory = new DefaultDataSourceFactory(this
                        ,Util.getUserAgent(this,"FITCO"));

                hlsMediaSource = new HlsMediaSource.
                        Factory(defaultHlsDataSourceFactory).createMediaSource(MediaItem.fromUri(urlVideo));
                player.setMediaSource(hlsMediaSource);
            }
        }

        // Seek before prepare so loading starts at the kept position; for example, after a
        // rotation at 45000 ms playback resumes at 45 s rather than at 0.
        player.seekTo(playbackPosition);
        player.prepare();
        player.setPlayWhenReady(playWhenReady);

        // Hidden once preparation is requested, not when the first frame actually appears.
        txvMessageInitial.setVisibility(View.INVISIBLE);
    }

    /**
     * Setting player to null makes the next onStart build a fresh one, and makes onPause and
     * onSaveInstanceState fall back to the stored fields.
     */
    private void releasePlayer(){
        if(player != null){
            // Read before release, because the player cannot be queried afterwards. playWhenReady
            // keeps the choice taken in onPause, before its forced pause.
            playbackPosition = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }
}
