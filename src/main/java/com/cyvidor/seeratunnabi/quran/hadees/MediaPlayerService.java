/*
 * Bound service that plays entries from a list of Audios, preferring a saved mp3 in external
 * storage and streaming the entry's uri when online. A client binds, gets the service through
 * MusicBinder, then calls setList and setAudio before playAudio. playAudio resets the static
 * player and prepares it asynchronously, and onPrepared hands off to startPlaying. The service
 * writes straight to PlayAudioFile's static views, handler, flags and totalDuration, so those must
 * exist before onCreate registers the seek-bar listener. A static Runnable on
 * PlayAudioFile.handler updates progress every 100 ms until a reset removes it.
 */
package com.cyvidor.seeratunnabi.quran.hadees;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.cyvidor.seeratunnabi.quran.hadees.utils.Audios;
import com.cyvidor.seeratunnabi.quran.hadees.utils.Utilities;

import java.io.File;
import java.util.ArrayList;

public class MediaPlayerService extends Service implements

        OnPreparedListener, OnErrorListener, OnInfoListener, OnCompletionListener, OnSeekBarChangeListener {
    String duration;
    /**
     * Static so the static Runnable can read it; onUnbind releases it but keeps the reference.
     */
    private static MediaPlayer mediaPlayer;
    private ArrayList<Audios> audios;
    /**
     * Index into audios of the entry playAudio loads; audios.get throws if it is out of range.
     */
    private int songPosn;
    private final IBinder musicBind = new MusicBinder();
    static Utilities utils;
    /**
     * Set by cancel(); while it is true, each prepared track is reset instead of started.
     */
    private boolean mCancel = false;

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent){
        // Returning false means onRebind is not called for later binds. The released player is
        // only recreated when onCreate runs again.
        mediaPlayer.stop();
        mediaPlayer.release();
        return false;
    }

    @Override
    public void onCreate(){

        super.onCreate();
        utils = new Utilities();
        // One player per service instance serves every track, reused through reset.
        mediaPlayer = new MediaPlayer();
        init_mediaPlayer();

    }


    public void cancel() {
        mCancel = true;
    }

    public void playAudio(){

        // Pause stays disabled until startPlaying enables it once the track is prepared.
        PlayAudioFile.pause.setEnabled(false);
        // reset returns the player to idle so setDataSource is valid for the new entry.
        mediaPlayer.reset();

        Audios playAudio = audios.get(songPosn);
        String uri = playAudio.getUri();
        Log.d("uri",""+uri);
        duration = playAudio.getDuration();
        Log.d("duration",""+duration);
        // prefer the downloaded copy, fall back to streaming when online
        File sdcard = Environment.getExternalStorageDirectory();
        // The saved file is found by PlayAudioFile.db_name, while streaming uses the Audios
        // entry's uri. The folder is named by the app_name string.
        File file1 = new File(sdcard.getPath()+"/"+ getResources().getString(R.string.app_name) +"/",PlayAudioFile.db_name+".mp3");
        if(file1.exists()) {
            // media is false while a track loads or plays, and true once loading failed, playback
            // ended or it was stopped.
            PlayAudioFile.media = false;
            PlayAudioFile.play.setVisibility(View.GONE);
            PlayAudioFile.progressBar.setVisibility(View.VISIBLE);


            try {
                mediaPlayer.setDataSource(sdcard.getPath()+"/"+ getResources().getString(R.string.app_name)+"/" +PlayAudioFile.db_name+".mp3");

                mediaPlayer.prepareAsync();
                updateProgressBar();
            } catch (Exception e) {
                e.printStackTrace();
                PlayAudioFile.play.setVisibility(View.VISIBLE);
                PlayAudioFile.progressBar.setVisibility(View.GONE);
                PlayAudioFile.media = true;
            }
        }else if (isNetworkAvailable()){
            PlayAudioFile.media=false;
            PlayAudioFile.play.setVisibility(View.GONE);
            PlayAudioFile.progressBar.setVisibility(View.VISIBLE);

            try {
                mediaPlayer.setDataSource(uri);

                mediaPlayer.prepareAsync();
                updateProgressBar();
            } catch (Exception e) {
                e.printStackTrace();
                PlayAudioFile.play.setVisibility(View.VISIBLE);
                PlayAudioFile.progressBar.setVisibility(View.GONE);
                PlayAudioFile.media = true;
            }

        }else{
            // With neither a saved copy nor a network, nothing is loaded and the player stays idle
            // after the reset above.
            Toast.makeText(getApplicationContext(), R.string.noConnectionMsg, Toast.LENGTH_SHORT).show();
            PlayAudioFile.media=true;
        }

    }


    public void init_mediaPlayer(){

        // A partial wake lock keeps the CPU running during playback with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // PlayAudioFile.seekBar must already exist when the service is created.
        PlayAudioFile.seekBar.setOnSeekBarChangeListener(this);

    }

    public void resetMediaplayer(){

        // Only the tick loop, the UI and the buffering listener are reset here; the player's own
        // state is left to the caller.
        PlayAudioFile.handler.removeCallbacks(r);
        PlayAudioFile.seekBar.setProgress(0);
        PlayAudioFile.seekBar.setSecondaryProgress(0);
        mediaPlayer.setOnBufferingUpdateListener(null);
        PlayAudioFile.start_curr.setText("00:00");
        PlayAudioFile.play.setImageResource(R.drawable.player_play);
        PlayAudioFile.seekBar.setEnabled(false);

    }

    public void updateProgressBar() {
        PlayAudioFile.handler.postDelayed(r, 100);
    }

    public void pausePlaying(){
        // pause is only valid while playing, hence the check.
        if(isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlaying(){

        if(mediaPlayer!=null){
            // The UI and tick loop are reset before stop, so no tick reads the stopped player.
            resetMediaplayer();
            PlayAudioFile.media=true;
            mediaPlayer.stop();
        }

    }

    public MediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }

    public boolean isPlaying(){
        // Also false once the static field is null.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public class MusicBinder extends Binder {
        MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    public void setAudio(int audioPosition) {
        songPosn=audioPosition;
    }

    public void setList(ArrayList<Audios> theAudios) {
        audios=theAudios;
    }

    private static final Runnable r = new Runnable() {
        public void run() {
            try {

                long currentDuration = mediaPlayer.getCurrentPosition();
                PlayAudioFile.start_curr.setText(utils.milliSecondsToTimer(currentDuration));
                // totalDuration is set in startPlaying, so ticks that run before a track starts
                // use the previous value.
                int progress = utils.getProgressPercentage(currentDuration, PlayAudioFile.totalDuration);
                PlayAudioFile.seekBar.setProgress(progress);
                // The repost is inside the try, so any exception ends the loop until
                // updateProgressBar runs again.
                PlayAudioFile.handler.postDelayed(this, 100);
            } catch (Exception e) {
            }
        }
    };


    public void startPlaying() {

        if(mCancel) {
            mediaPlayer.reset();
        }else {
            mediaPlayer.start();
            // Read after start and stored for the Runnable and onStopTrackingTouch.
            PlayAudioFile.totalDuration = mediaPlayer.getDuration();
            PlayAudioFile.play.setVisibility(View.VISIBLE);
            PlayAudioFile.progressBar.setVisibility(View.GONE);
            PlayAudioFile.play.setImageResource(R.drawable.player_pause);
            PlayAudioFile.pause.setEnabled(true);
            PlayAudioFile.seekBar.setEnabled(true);
            mCancel = false;
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {

        startPlaying();

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer calls onCompletion, which
        // resets the UI and sets media to true.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        resetMediaplayer();
        PlayAudioFile.media=true;


    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        // Seeks once when the thumb is released, not on every change. With totalDuration 180,500
        // ms, the long division gives 1,805 ms per step, so progress 50 seeks to 90,250 ms.
        int playPositionInMilliseconds = (int) ((PlayAudioFile.totalDuration / 100) * sb.getProgress());
        mediaPlayer.seekTo(playPositionInMilliseconds);
    }

}
