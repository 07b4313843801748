/*
 * Runs a guide as a pager of images with a blank page added at each end. The pager starts on the
 * first image, and swiping onto the leading blank snaps back to it. Swiping onto the trailing
 * blank shows a tip, opens MainActivity_ and closes the guide, and tapping the last image does the
 * same without the tip. IntroAdapter serves the prebuilt views and also listens for page changes,
 * tracking currentPosition for the tap handler.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.utils.AnimUtils;
import me.renvimex.maskidentify.utils.MaskIdentifyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_intro)
public class IntroActivity extends Activity {

    // 入场动画工具类
    @Bean(AnimUtils.class)
    AnimUtils aUtils;
    // 自定义工具类
    @Bean(MaskIdentifyUtils.class)
    MaskIdentifyUtils mUtils;
    // ViewPager控件
    @ViewById(R.id.vp_intro)
    ViewPager vpIntro;

    // 引导页图片
    public int[] guides = {R.drawable.intro_1, R.drawable.intro_2,
            R.drawable.intro_3, R.drawable.intro_4};

    /**
     * This is the index in the padded list, so the first image is 1 and the last is guides.length.
     */
    private int currentPosition;

    @AfterViews
    void init() {
        // 设置音频流，即使用音量键改变音乐的音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // With four guides, the list holds six views: blank 0, images 1 to 4 and blank 5.
        final int len = guides.length;
        List<View> mList = new ArrayList<View>();
        LayoutInflater inflat = LayoutInflater.from(this);
        // 首尾各加一个空白页，滑到时跳回或结束引导
        View item = inflat.inflate(R.layout.activity_intro, null);
        item.setTag(0);
        mList.add(item);
        for (int i = 0; i < len; i++) {
            item = inflat.inflate(R.layout.activity_intro, null);
            item.setTag(i + 1);
            item.setBackgroundResource(guides[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // len equals the last image's index, so only a tap on the last guide image
                    // ends the intro, and taps on earlier images do nothing.
                    if (currentPosition == len) {
                        finishIntro();
                    }
                }
            });
            mList.add(item);
        }
        // add end tag
        item = inflat.inflate(R.layout.activity_intro, null);
        item.setTag(len + 1);
        mList.add(item);

        // set adapter and default position
        IntroAdapter adapter = new IntroAdapter(mList);
        vpIntro.setAdapter(adapter);
        vpIntro.setOnPageChangeListener(adapter);
        // Starts on index 1, the first image, skipping the leading blank.
        vpIntro.setCurrentItem(1);
    }

    /**
     * 要引导页完成的动作
     */
    private void finishIntro() {
        // The main screen is started and its transition set before finish, so the guide is not
        // left on the back stack.
        MainActivity_.intent(this).start();
        aUtils.leftInAnimation(this);
        finish();
    }

    public class IntroAdapter extends PagerAdapter implements
            ViewPager.OnPageChangeListener {

        private List<View> mViewList;

        public IntroAdapter(List<View> views) {
            this.mViewList = views;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view at index 0 of the container and returns the view itself as
            // the key, which isViewFromObject compares by identity.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Example with four guides: selecting 0 jumps to 1, and selecting 5 jumps back to 4,
            // shows the tip and opens the main screen.
            if (position == 0) {
                vpIntro.setCurrentItem(1);
            } else if (position == mViewList.size() - 1) {
                vpIntro.setCurrentItem(position - 1);
                Toast.makeText(getApplicationContext(),
                        getString(R.string.intro_tip_text), Toast.LENGTH_SHORT).show();
                finishIntro();
            }
        }
    }

}
