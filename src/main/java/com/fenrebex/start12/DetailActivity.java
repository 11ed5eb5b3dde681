/*
 * Shows one content item chosen by the "index" and "type" extras. A worker thread fetches the item
 * as a JSONObject through JSON_POST, then posts back to the main thread through mHandler to fill
 * the image, title, content, URL and share-count views. json_object holds the latest fetch and is
 * read by the audio, download and share buttons. InitView runs once at creation with retries,
 * while onRefresh serves swipe-to-refresh, onRestart and the end of Share_Send. A single
 * MediaPlayer streams the item's audio, and a banner ad loads unless the "InApp" preference is
 * true.
 */
package com.fenrebex.start12;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Acts as both the click listener for every button and the swipe-refresh listener, so onClick
 * dispatches on the view ID and onRefresh handles the pull gesture.
 */
public class DetailActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult so that only the
     * notification-permission answer is logged.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;

    JSON_POST json_post;
    SharedPreferences preference;
    /**
     * Latest fetched item, assigned only inside main-thread posts, so button handlers on the main
     * thread read a whole result; it is null before the first successful fetch and after a failed
     * one.
     */
    JSONObject json_object;
    /**
     * Built on the thread that creates the activity, the main thread, so runnables posted from
     * worker threads run where views may be touched.
     */
    Handler mHandler = new Handler();
    ImageView item_img;
    TextView item_title, item_content, item_url, item2_url;
    LinearLayout sh_btn, banner2_layout, audio_btn, download_btn;
    CustomTextView sh_count;
    CustomButton back_btn, more_apps_btn, detail_ad_block_btn;
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * _index and _type come from the intent extras and go with every fetch and share; _title and
     * _content are copied from the visible text just before sharing.
     */
    String _index, _type, _title, _content;

    private FrameLayout adContainerView2;
    private AdView adView2;

    /**
     * Null while no audio is loaded; the first tap in playAudio creates it, and killMediaPlayer
     * releases and nulls it on completion, error or destroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Milliseconds, saved on pause and passed to seekTo on resume; set back to 0 when playback
     * completes.
     */
    int position = 0; // 재생 위치
    ImageView play_img, pause_img;

    public static Context mContext;

    public void set_title(String title) {
        _title = title;
    }

    public void set_content(String content) {
        _content = content;
    }

    @Override
    public void onRestart() {

        super.onRestart();

        if (!share_boole) {
            onRefresh();
        }
    }

    /**
     * 공유 중복 실행 방지
     */
    boolean share_boole = false;

    /**
     * The extras must be read before InitView, because the fetch it starts uses _type and _index.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // --- EDGE TO EDGE 설정 시작 ---
        // R.id.detail_root는 activity_detail.xml 최상단 레이아웃 요소의 ID여야 합니다.
        View rootView = findViewById(R.id.detail_root);
        if (rootView != null) {
            // Pads the root by the system bar insets so content is not drawn under the status and
            // navigation bars; the insets are returned unconsumed so child views still receive
            // them.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom); // 좌, 상, 우, 하 패딩 적용
                return windowInsets;
            });
        }
        // --- EDGE TO EDGE 설정 끝 ---


        preference = getSharedPreferences("InApp", 0);
        more_apps_btn = (CustomButton) findViewById(R.id.more_apps_btn);
        more_apps_btn.setOnClickListener(this);

        mContext = this;

        detail_ad_block_btn = (CustomButton) findViewById(R.id.detail_ad_block_btn);
        detail_ad_block_btn.setOnClickListener(this);

        // The ad-removal button appears only for users without the InApp flag, matching the early
        // return in initAd.
        if (!preference.getBoolean("InApp", false)) {
            detail_ad_block_btn.setVisibility(View.VISIBLE);
        } else {
            detail_ad_block_btn.setVisibility(View.GONE);
        }

        initAd();

        audio_btn = (LinearLayout) findViewById(R.id.audio_btn);
        download_btn = (LinearLayout) findViewById(R.id.download_btn);

        // ① 배지 카운트를 0으로 클리어하는 broadcast
        Intent badgeCountIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeCountIntent.putExtra("badge_count", 0);
        badgeCountIntent.putExtra("badge_count_package_name", "com.fenrebex.start12");
        badgeCountIntent.putExtra("badge_count_class_name", "com.fenrebex.start12.LoadingActivity");
        // Lets receivers in packages that are in the stopped state also get this badge reset to 0.
        badgeCountIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(badgeCountIntent);

        // ② 알림 바에 남아 있는 실제 노티 취소
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android 13 이상에서 POST_NOTIFICATIONS 권한 없으면 cancel만 스킵
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
            mNotificationManager.cancelAll();
        }

        // 1. 객체 생성
        json_post = new JSON_POST(this);

        // 2. 초기값 불러오기
        _index = getIntent().getStringExtra("index");
        _type = getIntent().getStringExtra("type");

        TextView title_text = (TextView) findViewById(R.id.title_text);
        back_btn = (CustomButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        // Only "W", "P" and "M" set a category title; any other value leaves the title as laid
        // out, and only "M" reveals the download button.
        if (_type.equals("W")) {
            title_text.setText(getString(R.string.cate1_title));
        } else if (_type.equals("P")) {
            title_text.setText(getString(R.string.cate2_title));
        } else if (_type.equals("M")) {
            title_text.setText(getString(R.string.cate3_title));
            download_btn.setVisibility(View.VISIBLE);
        }

        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        item_img = (ImageView) findViewById(R.id.item_img);
        item_title = (TextView) findViewById(R.id.item_title);
        item_content = (TextView) findViewById(R.id.item_content);
        item_url = (TextView) findViewById(R.id.item_url);
        item2_url = (TextView) findViewById(R.id.item2_url);
        sh_btn = (LinearLayout) findViewById(R.id.sh_btn);

        audio_btn.setOnClickListener(this);
        download_btn.setOnClickListener(this);

        play_img = (ImageView) findViewById(R.id.play_img);
        pause_img = (ImageView) findViewById(R.id.pause_img);

        sh_btn.setOnClickListener(this);
        sh_count = (CustomTextView) findViewById(R.id.sh_count);

        // 4. 초기값 설정
        InitView();

        // --- ⭐ 핵심: Android 13 이상 알림 권한 요청 ---
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission(); // ⭐ 핵심: 알림 권한 요청 메서드 호출!
        }
    }

    /**
     * Shows the loading dialog, fetches on a worker thread and handles the result on the main
     * thread. A null result is retried after 500 ms while init_count is below 2: attempts run at
     * counts 0, 1 and 2, so three in all, before the failure toast.
     */
    public void InitView() {
        json_post.LoadDialog_start("Loading..");

        new Thread(new Runnable() {

            @Override
            public void run() {
                // 상세 정보 내용
                final JSONObject result = json_post.ListDetail(_type, _index);

                // 프로그래스 작동
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Set here on the main thread, so no other fetch replaces it before it is read.
                        json_object = result;
                        // Closed before branching, so it also closes on failure; a retry calls
                        // InitView again, which reopens it.
                        json_post.LoadDialog_stop();

                        if (json_object == null) {

                            if (init_count < 2) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Incremented before the next call, so that call's failure
                                        // check sees the new count.
                                        init_count++;
                                        InitView();
                                    }
                                }, 500);
                            } else {
                                Toast.makeText(DetailActivity.this, "데이터를 불러오지 못했습니다. 새로고침 하세요.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (json_object != null) {
                                // Reset so that a later InitView call gets its full set of retries
                                // again.
                                init_count = 0;
                                try {
                                    // The image URL is json_post.domain_url followed by the "img"
                                    // value; with no "img", domain_url alone is loaded.
                                    Picasso.with(DetailActivity.this).load(json_post.domain_url + json_object.optString("img", "")).into(item_img);
                                    item_title.setText(json_object.optString("title", "제목 없음"));
                                    item_content.setText(json_object.optString("content", "내용 없음"));
                                    item_url.setText(json_object.optString("audio_url", ""));
                                    item2_url.setText(json_object.optString("file_url", ""));

                                    sh_count.setText(json_object.optString("share_count", "0"));
                                    swipe_refresh_layout.setRefreshing(false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Counts failed InitView attempts for the retry limit.
     */
    int init_count = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.more_apps_btn:
                startActivity(new Intent(DetailActivity.this, MoreAppsActivity.class));
                overridePendingTransition(R.anim.activity_in_r, R.anim.activity_no_change);
                break;
            case R.id.detail_ad_block_btn:
                startActivity(new Intent(DetailActivity.this, PremiumGuideActivity.class));
                break;
            case R.id.audio_btn:
                // json_object is null until a fetch succeeds, so the button does nothing until
                // then.
                if (json_object != null) {
                    playAudio(json_object.optString("audio_url", ""));
                }
                break;
            case R.id.download_btn:
                if (json_object != null) {
                    Intent Download_View_Intent = new Intent(android.content.Intent.ACTION_VIEW);
                    // ACTION_VIEW hands file_url to whichever app handles that URI; if none does,
                    // the exception is only logged.
                    Download_View_Intent.setData(Uri.parse(json_object.optString("file_url", "")));
                    try {
                        startActivity(Download_View_Intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.sh_btn:
                // Taken from the views, so the shared text matches what is on screen.
                set_title(item_title.getText().toString());
                set_content(item_content.getText().toString());

                Intent kakaolink_Intent = new Intent(android.content.Intent.ACTION_SEND);
                kakaolink_Intent.addCategory(Intent.CATEGORY_DEFAULT);

                kakaolink_Intent.putExtra(Intent.EXTRA_SUBJECT, "[생활영어스타트]");
                // The text is the displayed title followed by a web link whose query carries
                // _index and _type.
                kakaolink_Intent.putExtra(Intent.EXTRA_TEXT, "\n" + _title + "\n\n▼내용 자세히보기▼\n" + "http://content-host.example/start12/start12.php?idx=" + _index + "&type=" + _type);
                kakaolink_Intent.putExtra(Intent.EXTRA_TITLE, "생활영어스타트");
                kakaolink_Intent.setType("text/plain"); // 모든 공유
                // Wrapping in a chooser makes the user pick the target app on every share.
                kakaolink_Intent = Intent.createChooser(kakaolink_Intent, "기타 공유");
                // The chooser puts this activity in the background, and coming back triggers
                // onRestart; Share_Send runs right after on the main thread and sets share_boole
                // before that can happen.
                startActivity(kakaolink_Intent);

                // 공유 카운트
                Share_Send();

                break;
        }
    }

    // 각 디테일 액티비티에서 백버튼 관리
    @Override
    public void onBackPressed() {

        // Hands the shown item's index and type, plus restore_ad=true, back to the launching
        // activity.
        Intent intent = new Intent();
        intent.putExtra("index", _index);
        intent.putExtra("type", _type);
        intent.putExtra("restore_ad", true);

        setResult(Activity.RESULT_OK, intent);

        finish();

        overridePendingTransition(R.anim.activity_no_change, R.anim.activity_out_l);
    }

    /**
     * Refetches without the loading dialog or retries. Unlike InitView, it always stops the swipe
     * spinner and leaves the two URL views unchanged.
     */
    @Override
    public void onRefresh() {

        // 상세 정보 내용
        new Thread(new Runnable() {
            public void run() {
                final JSONObject result = json_post.ListDetail(_type, _index);

                // 프로그래스 작동
                mHandler.post(new Runnable() {
                    public void run() {
                        // Assigned even when null, so the audio and download buttons then do
                        // nothing until a later fetch succeeds.
                        json_object = result;
                        if (json_object == null) {
                            Toast.makeText(DetailActivity.this, "데이터를 불러오지 못했습니다. 새로고침 하세요.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                Picasso.with(DetailActivity.this).load(json_post.domain_url + json_object.optString("img", "")).into(item_img);
                                item_title.setText(json_object.optString("title", "제목 없음"));
                                item_content.setText(json_object.optString("content", "내용 없음"));

                                sh_count.setText(json_object.optString("share_count", "0"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        swipe_refresh_layout.setRefreshing(false);
                    }
                });
            }
        }).start();
    }

    /**
     * Sets share_boole on the main thread and sends the share through json_post.Share on a worker.
     * Back on the main thread it clears the flag and refetches, so sh_count shows the updated
     * value.
     */
    public void Share_Send() {
        // 공유 카운트 전송 후 새로고침
        share_boole = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                json_post.Share(_type, _index);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        share_boole = false;
                        onRefresh();
                    }
                });
            }
        }).start();
    }

    @SuppressLint("NewApi")
    private void initAd() {
        // With InApp true no ad is built and adView2 stays null, which is why onDestroy checks it
        // before destroy.
        if (preference.getBoolean("InApp", false)) {
            return;
        }

        Log.i("디테일-광고테스트1", "배너광고 로드");

        adContainerView2 = findViewById(R.id.ad_view_container2);

        adView2 = new AdView(this);
        adView2.setAdUnitId(getString(R.string.list2_banner_id));

        // The ad view is added to its container first, then sized, then loaded.
        adContainerView2.addView(adView2);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView2.setAdSize(adSize);

        adView2.loadAd(adRequest);
    }

    @SuppressLint("NewApi")
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels: 1080 px at density 2.75 gives 392.7,
        // truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Anchored adaptive banner for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The first tap builds a player, streams the URL and starts it when prepared. Later taps
     * toggle pause and resume on the same player until it completes or fails. An empty or null URL
     * only shows a toast.
     */
    private void playAudio(String url) {
        if (url != null && !url.isEmpty()) { // URL이 null이 아니고 비어있지 않은지 확인
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                try {
                    play_img.setVisibility(View.GONE);
                    pause_img.setVisibility(View.VISIBLE);

                    // Can throw IOException; the catch below restores the play icon and releases
                    // the player, so the next tap starts fresh.
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start(); // 준비되면 바로 재생
                        }
                    });
                    // Returns at once; playback begins in onPrepared, so the pause icon shows
                    // during buffering.
                    mediaPlayer.prepareAsync(); // 비동기 준비 (인터넷 스트리밍 시 필수)

                    // 오디오 재생 완료 시 리스너 추가
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            play_img.setVisibility(View.VISIBLE);
                            pause_img.setVisibility(View.GONE);
                            position = 0; // 재생 위치 초기화
                            // Releasing here means the next tap builds a new player that plays
                            // from the start.
                            killMediaPlayer(); // 미디어 플레이어 해제 (메모리 관리)
                        }
                    });

                    // 오디오 재생 오류 시 리스너 추가 (오류 처리)
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e("MediaPlayer", "오디오 재생 에러 발생: what=" + what + ", extra=" + extra);
                            Toast.makeText(DetailActivity.this, "오디오를 재생할 수 없습니다.", Toast.LENGTH_SHORT).show();
                            play_img.setVisibility(View.VISIBLE);
                            pause_img.setVisibility(View.GONE);
                            killMediaPlayer();
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener.
                            return true; // 에러를 처리했음을 반환
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "오디오 재생에 실패했습니다.", Toast.LENGTH_SHORT).show();
                    play_img.setVisibility(View.VISIBLE);
                    pause_img.setVisibility(View.GONE);
                    killMediaPlayer();
                }
            } else {
                // 이미 재생 중이거나 일시정지 중인 경우 토글
                if (mediaPlayer.isPlaying()) {
                    play_img.setVisibility(View.VISIBLE);
                    pause_img.setVisibility(View.GONE);
                    // Saved before pause so the else branch on the next tap can seek back to it.
                    position = mediaPlayer.getCurrentPosition(); // 현재 위치 저장
                    mediaPlayer.pause();
                } else {
                    play_img.setVisibility(View.GONE);
                    pause_img.setVisibility(View.VISIBLE);
                    mediaPlayer.seekTo(position); // 저장된 위치에서 재개
                    mediaPlayer.start();
                }
            }
        } else {
            // URL이 null이나 빈 문자열인 경우
            Toast.makeText(this, "오디오 URL이 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    // onDestroy는 Activity가 종료될 때 호출됩니다.
    @Override
    protected void onDestroy() {
        // Releases the player and the banner view together when the activity ends.
        super.onDestroy();
        // 액티비티가 종료될 때 미디어 플레이어 해제하여 메모리 누수 방지
        killMediaPlayer();
        if (adView2 != null) {
            adView2.destroy();
        }
    }

    // 미디어 플레이어 해제 유틸리티 메서드
    private void killMediaPlayer() {
        // The null check makes repeated calls harmless, since each successful call leaves
        // mediaPlayer null.
        if (mediaPlayer != null) {
            try {
                play_img.setVisibility(View.VISIBLE);
                pause_img.setVisibility(View.GONE);
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 앱이 백그라운드로 갈 때 미디어 플레이어 일시 정지
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // The position is saved, as on a tap, so that the next tap resumes from here.
            position = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Only defers to the superclass; no result is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ⭐ 핵심: Android 13 이상에서 POST_NOTIFICATIONS 권한을 요청합니다.
     */
    private void requestNotificationPermission() {
        // Asks only when the permission is not yet granted; the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS 권한이 이미 부여되었는지 확인
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // 권한이 부여되지 않았다면 권한 요청 다이얼로그 표시
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        NOTIFICATION_PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array, as when the request is interrupted, is logged as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 사용자가 권한을 허용했습니다.
                Log.i("DetailActivity", "사용자가 알림 권한을 허용함");
            } else {
                // 사용자가 권한을 거부했습니다.
                Log.i("DetailActivity", "사용자가 알림 권한을 거부함");
            }
        }
    }
}
