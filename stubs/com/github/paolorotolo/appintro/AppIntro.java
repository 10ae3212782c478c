// Stand-in for the AppIntro slide activity: a small working intro screen built in code. Slides
// (fragments) added in init() are shown one at a time in a container, with skip, next and done
// buttons below; next moves on (onNextPressed, onSlideChanged), skip calls onSkipPressed, done (on
// the last slide) calls onDonePressed. Animations are not drawn.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides change only through the next button here; AppIntro itself also lets the user swipe
 * between them.
 */
public abstract class AppIntro extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = 0;
    private int containerId;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;
    private boolean skipShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        skipButton = addButton(bar, "SKIP");
        nextButton = addButton(bar, "NEXT");
        doneButton = addButton(bar, "DONE");
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextPressed();
                showSlide(current + 1);
                onSlideChanged();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed();
            }
        });
        init(savedInstanceState);
        showSlide(0);
    }

    private Button addButton(LinearLayout bar, String text) {
        Button button = new Button(this);
        button.setId(View.generateViewId());
        button.setText(text);
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    private void showSlide(int index) {
        if (index < slides.size()) {
            current = index;
            getSupportFragmentManager().beginTransaction().replace(containerId, slides.get(index)).commit();
        }
        boolean last = current >= slides.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
        skipButton.setVisibility(skipShown ? View.VISIBLE : View.GONE);
    }

    public abstract void init(Bundle savedInstanceState);

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void showStatusBar(boolean show) {
        if (show) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void showSkipButton(boolean show) {
        skipShown = show;
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setDoneText(CharSequence text) {
        doneButton.setText(text);
    }

    // Slide transitions are not animated in this stand-in.
    public void setDepthAnimation() {
    }

    public void onNextPressed() {
    }

    public void onSkipPressed() {
    }

    public void onDonePressed() {
    }

    public void onSlideChanged() {
    }
}
