/*
 * Draws a set of overlay windows through WindowManager: a top bar with operator name, five signal
 * stars, a clock, a wifi icon and a count; a bottom panel pulled down over it with a two-tab pager
 * and an ad; a side panel with wifi and auto-rotate toggles; a full-screen vertical pager; and an
 * invisible probe window. onCreate registers the service and an ActionTrigger with the
 * application. Each onStartCommand registers receivers, reads metrics and toggle values, rebuilds
 * every window and starts polling the probe's position, and onDestroy undoes this. Show and hide
 * methods post their work to a Handler and animate slider views, sharing the flags bottomPending,
 * animating, sideVisible, topCollapsed, atOrigin and started, which gate the drag listeners and
 * the choice of theme.
 */
package com.meldalor.experienceui.overlay;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.ActionTrigger;
import android.support.v4.os.AdBannerController;
import android.support.v4.os.AdEventListener;
import android.support.v4.os.AdRequest;
import android.support.v4.os.ClockTextUpdater;
import android.support.v4.os.CodeListener;
import android.support.v4.os.NotificationPagerAdapter;
import android.support.v4.os.NotificationTracker;
import android.support.v4.os.PackedStrings;
import android.support.v4.os.PageType;
import android.support.v4.os.PanelTheme;
import android.support.v4.os.ScreenMetrics;
import android.support.v4.os.ScrollPagerAdapter;
import android.support.v4.os.SignalStrengthListener;
import android.support.v4.os.StateListener;
import android.support.v4.os.TabType;
import android.support.v4.os.SelfResettingTapDragListener;
import android.support.v4.os.TapDragListener;
import android.support.v4.os.ToggleSettings;
import android.support.v4.os.VerticalDragListener;
import android.support.v4.os.WindowParams;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalor.experienceui.ExperienceApplication;
import com.meldalor.experienceui.widget.VerticalViewPager;
import com.meldalor.experienceui.service.WifiSignalReceiver;
import com.meldalor.experienceui.demo.R;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class OverlayService extends Service implements StateListener
{
    private static final String TAG = OverlayService.class.getSimpleName();
    
    /**
     * Text views recoloured by applyTheme; createTopPanel adds countText and the clock view, and
     * nothing else adds to it.
     */
    private ArrayList<TextView> tintedTexts = new ArrayList<TextView>();
    
    LinearLayout adContainer;
    ClockTextUpdater clockUpdater;
    private LinearLayout starContainer;
    /**
     * Filled by createTopPanel; its length of 5 must match that method's loop bound, or stars stay
     * null or the array overflows.
     */
    private final View[] stars = new View[5];
    /**
     * Last nonzero signal level; updateStars fills every star whose 1-based position is at or
     * below it.
     */
    private int selectedStars = 0;
    private ImageView statusIcon;
    /**
     * Latest level from WifiSignalReceiver, used as the row into iconDrawables.
     */
    private int iconIndex = 0;
    private TextView messageText;
    /**
     * Set by collapseTopPanel and cleared by expandTopPanel, so repeated collapse or expand
     * requests do nothing after the first.
     */
    private boolean topCollapsed = false;
    /**
     * Last result of isAtOrigin for the probe. The poll acts only when this changes, and the
     * bottom panel's show and hide read it to expand or collapse the top bar with them.
     */
    private boolean atOrigin = false;
    /**
     * Base theme that hide paths and expandTopPanel return to; SOLID and CLEAR are only applied
     * over it for a while.
     */
    private PanelTheme theme;
    /**
     * True while the application reports VISIBLE and the pager overlay is up; showBottomPanel and
     * hideBottomPanel then leave the theme alone.
     */
    private boolean started;
    private boolean sideVisible = false;
    /**
     * True from showBottomPanel until hideBottomPanel; while set, both draggers' onDragStart skip
     * re-preparing the bottom window.
     */
    private boolean bottomPending = false;
    /**
     * Set at the start of each bottom show or hide and cleared by a delayed runnable; panelDragger
     * ignores all gestures while it is true, overlayDragger does not check it.
     */
    private boolean animating = false;
    
    private TextView countText;
    private ImageView alertIcon;
    
    private View bottomPanel;
    private View pagerOverlay;
    private WindowManager windowManager;
    private BroadcastReceiver statusReceiver;
    private WifiSignalReceiver wifiReceiver;
    private View probeView;
    private Handler pollHandler;
    
    private ArrayList<CodeListener> listeners = new ArrayList<CodeListener>();
        
    /**
     * Registered with the application in onCreate and removed in onDestroy; dispatchEvent hands
     * objects to it.
     */
    private ActionTrigger dispatcher;
    
    /**
     * No duplicate check: a listener added twice receives each code twice.
     */
    public final void addListener(CodeListener listener) {
        listeners.add(listener);
    }
    
    /**
     * Only valid after onCreate, since dispatcher is null before then.
     */
    public final void dispatchEvent(Object obj) {
        dispatcher.setAction(obj);
    }
    
    /**
     * VISIBLE shows the pager overlay and forces the SOLID theme; GONE hides it and restores
     * theme. Any other value, such as INVISIBLE, is ignored.
     */
    @Override
    public final void onStateChanged(int newState) 
    {
        switch (newState)
        {
        case View.VISIBLE:
            
            hideBottomPanel();
            hideSidePanel();
            // started is set before hideBottomPanel's posted work runs, so that work sees true and
            // skips restoring the base theme; SOLID is then applied at once below.
            started = true;
            
            showPagerOverlay();
            applyTheme(PanelTheme.SOLID);
            break;
            
        case View.GONE:
            
            // Cleared before hideBottomPanel posts, so its posted work also applies the base theme
            // when it runs.
            started = false;
            
            hidePagerOverlay();
            hideBottomPanel();
            
            applyTheme(theme);
            break;
        }
    }
    
    /**
     * Called with 0 when a drag starts to open the bottom panel and with 4 when it is hidden;
     * listeners run in the order added.
     */
    public final void notifyListeners(int state) 
    {
        for (CodeListener listener : listeners)
        {
            listener.onCode(state);
        }
    }
    
    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one. The null check runs at post time, so calls made before createPagerOverlay do
     * nothing.
     */
    public final void hidePagerOverlay() 
    {
        new Handler().post(new Runnable() 
        {
            public void run() 
            {
                if (pagerOverlay != null) 
                {
                    pagerOverlay.setVisibility(View.GONE);
                    windowManager.updateViewLayout(pagerOverlay, WindowParams.pager(View.GONE));
                }
            }
        });
    }
    
    /**
     * Does nothing until the top panel exists or when the theme or its color is null.
     * Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
     */
    private void applyTheme(PanelTheme newTheme) 
    {
        if (topPanel != null && newTheme != null && newTheme.color != null) 
        {
            topPanel.setBackgroundColor(Color.parseColor(newTheme.color));
            for (TextView text : tintedTexts) 
            {
                // Only the views in tintedTexts are recoloured: white when lightText is true, black
                // otherwise.
                text.setTextColor(newTheme.lightText ? Color.WHITE : Color.BLACK);
            }
        }
    }
    
    /**
     * Picks one of two backgrounds for the toggle's on and off states; both toggles share them.
     */
    @SuppressWarnings("deprecation")
    private void setToggleIcon(ImageView toggle, boolean enabled) 
    {
        Drawable bg = enabled 
                ? ContextCompat.getDrawable(mContext, R.drawable.b5) 
                : ContextCompat.getDrawable(mContext, R.drawable.b4);
        
        toggle.setBackground(bg);
    }
    
    NotificationTracker notificationTracker;
    Context mContext;
    ExperienceApplication app;
    
    /**
     * Rows are indexed by iconIndex, columns by theme (1 when theme.lightText is true). A level outside
     * 0–3 reaching updateStatusIcon throws ArrayIndexOutOfBoundsException.
     */
    private int[][] iconDrawables = new int[][] {
        { R.drawable.z, R.drawable.a0 },
        { R.drawable.a1, R.drawable.a2 },
        { R.drawable.a3, R.drawable.a4 },
        { R.drawable.a5, R.drawable.a6 }
    };
    /**
     * Rows by fill state (1 for a star at or below selectedStars, 0 otherwise), columns by theme
     * index as in iconDrawables.
     */
    private int[][] panelDrawables = new int[][] {
        { R.drawable.q, R.drawable.r },
        { R.drawable.s, R.drawable.t }
    };
    
    /**
     * mode and theme must each be 0 or 1; other values throw ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("deprecation")
    private Drawable getPanelDrawable(int mode, int theme) 
    {
        return ContextCompat.getDrawable(mContext, panelDrawables[mode][theme]);
    }
    
    Animation fadeIn;
    Animation fadeOut;
    
    /**
     * True only when the view's top-left corner is at screen point (0,0); startPositionPolling
     * calls this on its probe window.
     */
    private static boolean isAtOrigin(View dummyView) 
    {
        int[] location = new int[2];
        dummyView.getLocationOnScreen(location);
        return location[0] == 0 && location[1] == 0;
    }
    
    private View topPanel;
    private View bottomSlider;
    private View sideSlider;
    private View topPanelContent;
    private View sideHeader;
    
    /**
     * Full screen width, applied to the side slider's content so it spans the screen.
     */
    private int sidePanelWidth;
    /**
     * Cached in onStartCommand: the bottom slider starts this far above the top, and hideSidePanel
     * animates the side slider down to it.
     */
    private int screenHeight;
    private View sidePanel;
    /**
     * Status bar height from ScreenMetrics, used for the top window's height and the bottom
     * panel's header row.
     */
    private int panelHeight;
    
    /**
     * Puts the slider's top at the finger position minus the panel height, capped at 0 so it never
     * moves past fully open. With a 1000 px panel, y 400 gives -600 and y 1200 gives 200, which is
     * capped to 0.
     */
    private void setBottomSliderY(int y) 
    {
        int top = y - bottomPanel.getHeight();
        int finalTop = top > 0 ? 0 : top;
        bottomSlider.setY(finalTop);
    }
    
    /**
     * Clamps from above: a Y higher on screen than fully open is moved down to fully open. With a
     * 1920 px screen and a 600 px slider, y 1000 becomes 1320 and y 1500 stays 1500. It reads the
     * height again on each call rather than using screenHeight.
     */
    private void setSideSliderY(int y) 
    {
        int screenHeight = ScreenMetrics.height(mContext);
        int maxVisibleY = screenHeight - sideSlider.getHeight();
        int clampedY = y < maxVisibleY ? maxVisibleY : y;
 
        sideSlider.setY(clampedY);
    }
    
    /**
     * With selectedStars 3, stars 0 to 2 are filled and 3 to 4 are empty; any value of 5 or more
     * fills all five.
     */
    private void updateStars(int theme) 
    {
        for (int i = 0; i < stars.length; i++) 
        {
            boolean filled = (i + 1) <= selectedStars;
            Drawable bg = getPanelDrawable(filled ? 1 : 0, theme);
            stars[i].setBackground(bg);
        }
    }
    
    /**
     * Synchronized on the service instance. Does nothing before createTopPanel sets statusIcon;
     * theme must be 0 or 1.
     */
    private synchronized void updateStatusIcon(int theme) 
    {
        if (statusIcon != null) 
        {
            Drawable bg = ContextCompat.getDrawable(mContext, iconDrawables[iconIndex][theme]);
            statusIcon.setBackground(bg);
        }
    }
    
    // Calls a method of a system service by reflection; the method name depends on the SDK level
    private void invokeServiceMethod() 
    {
        try 
        {
            Object service = getSystemService(PackedStrings.getString(120));
            Class<?> serviceClass = Class.forName(PackedStrings.getString(121));
            Method method;
            
            if (Build.VERSION.SDK_INT >= 17) 
            {
                method = serviceClass.getMethod(PackedStrings.getString(122));
            } 
            else 
            {
                method = serviceClass.getMethod(PackedStrings.getString(123));
            }
            
            // Any failure, including a missing class or method, is caught and printed, so the
            // hides that follow in the caller still run.
            method.invoke(service);
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) 
    {
        return null;
    }
    
    @Override
    public void onCreate() 
    {
        super.onCreate();
        
        // Throws ClassCastException unless the application class is ExperienceApplication.
        app = (ExperienceApplication) getApplicationContext();
        mContext = this;
        
        loadAnimations();
        
        notificationTracker = app.getNotificationTracker();
        
        dispatcher = new ActionTrigger();
        app.addListener(dispatcher);
        // Both listeners added here are removed in onDestroy; with this one the application drives
        // onStateChanged.
        app.addListener(this);
        
        clockUpdater = app.getClockUpdater();
    }
    
    private void loadAnimations() 
    {
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.n);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.o);
    }
    
    /**
     * Removes each window that has been created. The fields keep their views afterwards;
     * onStartCommand calls this before rebuilding, so a second start replaces the windows instead
     * of stacking new ones over the old.
     */
    private void removeAllViews() 
    {
        if (pagerOverlay != null) 
        {
            windowManager.removeView(pagerOverlay);
        }
        
        if (bottomPanel != null) 
        {
            windowManager.removeView(bottomPanel);
        }
        
        if (topPanel != null) 
        {
            windowManager.removeView(topPanel);
        }
        
        if (sidePanel != null) 
        {
            windowManager.removeView(sidePanel);
        }
        
        // The position poll stops with its probe window; the next start command begins both anew.
        if (probeView != null) 
        {
            pollHandler.removeCallbacksAndMessages(null);
            windowManager.removeView(probeView);
        }
    }
    
    /**
     * Set in createSidePanel; syncToggles and the click handlers depend on them being non-null.
     */
    ImageView wifiToggle;
    ImageView rotateToggle;
    
    /**
     * Adds the pager window hidden; showPagerOverlay and hidePagerOverlay later switch both the
     * view and its window parameters.
     */
    private void createPagerOverlay() 
    {
        pagerOverlay = LayoutInflater.from(this).inflate(R.layout.ac, null);
        pagerOverlay.setVisibility(View.GONE);
        windowManager.addView(pagerOverlay, WindowParams.pager(View.GONE));
        
        FrameLayout overlayRoot = (FrameLayout) pagerOverlay.findViewById(R.id.d2);
        overlayRoot.setBackground(app.getWallpaper());
        
        final VerticalViewPager pager = (VerticalViewPager) pagerOverlay.findViewById(R.id.d4);
        NotificationPagerAdapter adapter = new NotificationPagerAdapter(mContext, app, OverlayService.this);
        pager.setAdapter(adapter);
        
        // The pager opens on the NOTIFICATIONS page; the listener below brings it back there after
        // each exit through OTHER.
        pager.setCurrentItem(PageType.NOTIFICATIONS.getPosition());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
            public void onPageScrollStateChanged(int position) {}
            public void onPageSelected(int position) {}
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
            {
                // Once scrolling settles exactly on the OTHER page, the overlay hides and resets to
                // NOTIFICATIONS, so the next show starts on NOTIFICATIONS.
                if (positionOffset == 0 && position == PageType.OTHER.getPosition()) 
                {
                    hidePagerOverlay();
                    pager.setCurrentItem(PageType.NOTIFICATIONS.getPosition());
                }
            }
        });
    }
    
    private void createTopPanel() 
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(PackedStrings.getString(116));
        topPanel = inflater.inflate(R.layout.ae, null);
        
        topPanelContent = topPanel.findViewById(R.id.de);
        
        windowManager.addView(topPanel, WindowParams.topPanel(View.VISIBLE, panelHeight));
        
        starContainer = (LinearLayout) topPanel.findViewById(R.id.df);
        messageText = (TextView) topPanel.findViewById(R.id.dg);
        statusIcon = (ImageView) topPanel.findViewById(R.id.dh);
        countText = (TextView) topPanel.findViewById(R.id.dj);
        alertIcon = (ImageView) topPanel.findViewById(R.id.dk);
        
        // One star view per slot of the five-element stars array, added to the container in order.
        for (int j = 0; j < 5; j++) 
        {
            View star = LayoutInflater.from(mContext).inflate(R.layout.as, starContainer, false);
            starContainer.addView(star);
            stars[j] = star;
        }
        
        new SignalStrengthListener(mContext, new SignalStrengthListener.SignalCallback() 
        {
            @Override
            public void onSignalLevel(int level) 
            {
                PackedStrings.getString(127);
                
                // Level 0 hides the whole star row and leaves selectedStars alone; the next
                // nonzero level shows the row again with that level.
                if (level == 0) 
                {
                    starContainer.setVisibility(View.GONE);
                } 
                else 
                {
                    if (starContainer.getVisibility() == View.GONE) 
                    {
                        starContainer.setVisibility(View.VISIBLE);
                    }
                    
                    selectedStars = level;
                    // theme must be set before this callback fires, because theme.lightText is read here.
                    updateStars(theme.lightText ? 1 : 0);
                }
            }
            
            @Override
            public void onOperatorName(String operator) 
            {
                // An empty operator name hides the text; any other name shows it and sets it.
                if (operator.isEmpty()) 
                {
                    if (messageText.getVisibility() != View.GONE) 
                    {
                        messageText.setVisibility(View.GONE);
                    }
                } 
                else 
                {
                    if (messageText.getVisibility() != View.VISIBLE) 
                    {
                        messageText.setVisibility(View.VISIBLE);
                    }
                    
                    messageText.setText(operator);
                }
            }
        });
        
        final TextView clockView = (TextView) topPanel.findViewById(R.id.di);
        // The clock text is kept up to date by the shared ClockTextUpdater using a format string
        // from PackedStrings.
        clockUpdater.addLiteralView(clockView, PackedStrings.getString(117));
        
        // Only these two views follow the theme's text colour.
        tintedTexts.add(countText);
        tintedTexts.add(clockView);
        
        // Dragging on the top bar pulls the bottom panel: swipes show or hide it and drags move
        // its slider. Unlike panelDragger, nothing here checks animating.
        overlayDragger = new VerticalDragListener() 
        {
            @Override
            public void onSwipeUp() 
            {
                hideBottomPanel();
            }
            @Override
            public void onSwipeDown() 
            {
                showBottomPanel();
            }
            @Override
            public void onDrag(int y) 
            {
                setBottomSliderY(y);
            }
            @Override
            public void onDragStart() 
            {
                // Skipped while the bottom panel is already shown, so a drag on an open panel does
                // not reset its window or report 0 again.
                if (!bottomPending) 
                {
                    windowManager.updateViewLayout(bottomPanel, WindowParams.bottomPanel(View.INVISIBLE));
                    bottomSlider.setVisibility(View.VISIBLE);
                    notifyListeners(0);
                }
            }
        };
        
        topPanel.setOnTouchListener(overlayDragger);
    }
    
    private TapDragListener panelDragger;
    VerticalDragListener overlayDragger;
    
    @SuppressLint("ClickableViewAccessibility") 
    @SuppressWarnings("deprecation")
    private void createBottomPanel() 
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(PackedStrings.getString(118));
        bottomPanel = inflater.inflate(R.layout.ad, null);
        
        bottomSlider = bottomPanel.findViewById(R.id.cu);
        windowManager.addView(bottomPanel, WindowParams.bottomPanel(View.GONE));
        
        LinearLayout layout = (LinearLayout) bottomPanel;
        // Shortens the root's layout changes to 2 ms; the inflated root must carry a
        // LayoutTransition, since getLayoutTransition() returns null otherwise.
        layout.getLayoutTransition().setDuration(2L);
        layout.getLayoutTransition().setStartDelay(LayoutTransition.APPEARING, 2L);
        
        // The slider starts a full screen height above the top and invisible, until a drag start
        // makes it visible.
        bottomSlider.setTop(-screenHeight);
        bottomSlider.setVisibility(View.INVISIBLE);
        
        // Tracks raw Y on the header. A release more than 15 px from the press, with the last
        // counted move going down, calls invokeServiceMethod and hides the bottom panel and the
        // pager. Example: press at 100, moves to 130 and 140 set direction 0; release at 140 is 40
        // px away, so it fires.
        View.OnTouchListener listener = new View.OnTouchListener() 
        {
            @Override
            public final boolean onTouch(View view, MotionEvent event) 
            {
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();   
                        prevY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        dragging = false;
                        endY = event.getRawY();
                        
                        if (Math.abs(startY - endY) > 15.0F) 
                        {
                            // verticalDirection is not reset on ACTION_DOWN, so a release without
                            // counted moves uses the direction left from the previous gesture.
                            if (verticalDirection == 0) 
                            {
                                invokeServiceMethod();
                                hideBottomPanel();
                                hidePagerOverlay();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentY = event.getRawY();
                        float d = Math.abs(startY - currentY);
                        
                        if (d > 15.0F) 
                        {
                            if (!dragging) 
                                dragging = true;
                            
                            if (currentY > prevY) 
                            {
                                verticalDirection = 0;
                            } 
                            else if (currentY < prevY) 
                            {
                                verticalDirection = 4;
                            }
                            
                            // prevY advances only on moves beyond the 15 px threshold, so
                            // direction compares counted moves with each other.
                            prevY = event.getRawY();
                        }
                        break;
                }

                // Consuming every header event keeps those gestures from reaching panelDragger on
                // the root.
                return true;
            }
           
            boolean dragging = false;
            float prevY = 0;
            float currentY;
            float startY = 0;
            float endY;
            // 0 while the finger last moved down, 4 while it last moved up
            int verticalDirection = 4;
        };
        
        LinearLayout header = (LinearLayout) bottomSlider.findViewById(R.id.d6);
        ViewGroup.LayoutParams headerParams = header.getLayoutParams();
        // The header row is as tall as the top bar, so it covers the same strip while the panel is
        // open.
        headerParams.height = panelHeight;
        header.setLayoutParams(headerParams);
        
        LinearLayout center = (LinearLayout) bottomSlider.findViewById(R.id.d8);
        header.setOnTouchListener(listener);
        
        View.OnTouchListener noOp = new View.OnTouchListener() 
        {
            @Override
            public final boolean onTouch(View view, MotionEvent event) 
            {
                return true;
            }
        };
        
        // The center content consumes all touches, so taps there never reach panelDragger, whose
        // tap would hide the panel.
        center.setOnTouchListener(noOp);
        
        // Gestures on the panel root; every callback is ignored while a show or hide is animating,
        // and a tap hides the panel.
        panelDragger = new TapDragListener() 
        {
            @Override
            public void onSwipeUp() 
            {
                if (!animating)
                    hideBottomPanel();
            }
            @Override
            public void onSwipeDown() 
            {
                if (!animating)
                    showBottomPanel();
            }
            @Override
            public void onDrag(int y) 
            {
                if (!animating)
                    setBottomSliderY(y);
            }
            @Override
            public void onTap() 
            {
                if (!animating)
                    hideBottomPanel();
            }
            @Override
            public void onDragStart() 
            {
                if (!animating && !bottomPending) 
                {
                    windowManager.updateViewLayout(bottomPanel, WindowParams.bottomPanel(View.VISIBLE));
                    bottomSlider.setVisibility(View.VISIBLE);
                    notifyListeners(0);
                }
            }
        };
        
        bottomPanel.setOnTouchListener(panelDragger);
        
        ImageView bottomHandle = (ImageView) bottomPanel.findViewById(R.id.dd);
        // Returns false so this listener itself never consumes the handle's touches.
        bottomHandle.setOnTouchListener(new View.OnTouchListener() 
        {
            @Override
            public final boolean onTouch(View view, MotionEvent event) 
            {
                return false;
            }
        });
        
        final Button firstTab = (Button) bottomPanel.findViewById(R.id.d9);
        final Button secondTab = (Button) bottomPanel.findViewById(R.id.d_);
        final ViewPager tabPager = (ViewPager) bottomPanel.findViewById(R.id.dc);
        
        tabPager.setAdapter(new ScrollPagerAdapter(mContext, app, OverlayService.this));
        tabPager.setCurrentItem(TabType.ONGOING.getPosition());
        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
            public void onPageScrollStateChanged(int state) {}
            // Only pages 0 and 1 restyle the tabs: the selected tab gets one background and colour
            // and the other tab the opposite pair.
            public void onPageSelected(int position) 
            {
                switch (position) 
                {
                case 0:
                    firstTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.c));
                    secondTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f));
                    firstTab.setTextColor(getResources().getColor(R.color.n));
                    secondTab.setTextColor(getResources().getColor(R.color.h));
                    break;
                    
                case 1:
                    firstTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.d));
                    secondTab.setBackground(ContextCompat.getDrawable(mContext, R.drawable.e));
                    firstTab.setTextColor(getResources().getColor(R.color.h));
                    secondTab.setTextColor(getResources().getColor(R.color.n));
                    break;
                }
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        
        firstTab.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                tabPager.setCurrentItem(TabType.ONGOING.getPosition());
            }
        });
        
        secondTab.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                tabPager.setCurrentItem(TabType.CLEARABLE.getPosition());
            }
        });
        
        adContainer = (LinearLayout) bottomPanel.findViewById(R.id.da);
        AdView adView = (AdView) adContainer.findViewById(R.id.c6);
        // An ad is requested once, each time the bottom panel is built.
        adView.loadAd(new AdRequest.AdRequestBuilder().build());
        
        // Wraps the ad container; the close button below calls setAdVisible(false).
        final AdBannerController controller = new AdBannerController(adContainer);
        
        adContainer.findViewById(R.id.db).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                controller.setAdVisible(false);
            }
        });
        
        // Opening the ad also hides the bottom panel and calls setAdVisible(false) on the controller, the
        // same call the close button makes.
        adView.setAdListener(new AdEventListener() { 
            @Override
            public void onAdOpened() 
            {
                hideBottomPanel();
                controller.setAdVisible(false);
            }
        });
    }
    
    private void createSidePanel() 
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(PackedStrings.getString(119));
        
        sidePanel = inflater.inflate(R.layout.ab, null);
        sideHeader = sidePanel.findViewById(R.id.ct);
        sideSlider = sidePanel.findViewById(R.id.cu);
        
        ViewGroup sliderContent = (ViewGroup) sidePanel.findViewById(R.id.cv);
        ViewGroup.LayoutParams params = sliderContent.getLayoutParams();
        params.width = sidePanelWidth;
        sliderContent.setLayoutParams(params);
        
        // The side window is added hidden; onDragStart makes it visible and hideSidePanel sets it
        // GONE again.
        windowManager.addView(sidePanel, WindowParams.sidePanel(View.GONE));
        
        final View handle = sidePanel.findViewById(R.id.cw);
        // Returns false so this listener itself never consumes the handle's touches.
        handle.setOnTouchListener(new View.OnTouchListener() 
        {
            @Override
            public final boolean onTouch(View view, MotionEvent event) 
            {
                return false;
            }
        });
        
        final View safeArea = sidePanel.findViewById(R.id.cz);
        // Consumes every touch on this area so it does not reach swipeListener on the panel root.
        safeArea.setOnTouchListener(new View.OnTouchListener() 
        {
            @Override
            public final boolean onTouch(View view, MotionEvent event) 
            {
                return true;
            }
        });
        
        wifiToggle = (ImageView) sidePanel.findViewById(R.id.d0);
        // The first icons come from the values onStartCommand read from ToggleSettings.
        setToggleIcon(wifiToggle, wifiEnabled);
        
        wifiToggle.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // The new value is flipped in memory and stored through ToggleSettings before the message and
                // icon change.
                wifiEnabled = !wifiEnabled;
                ToggleSettings.setWifiEnabled(app, wifiEnabled);
                
                // The message is one prefix string followed by one of two suffixes, chosen by the
                // new value.
                final String message = PackedStrings.getString(85).concat(wifiEnabled ? PackedStrings.getString(86) : PackedStrings.getString(87));
                showSideMessage(message);
                setToggleIcon(wifiToggle, wifiEnabled);
            }
        });
        
        rotateToggle = (ImageView) sidePanel.findViewById(R.id.d1);
        setToggleIcon(rotateToggle, autoRotate);
        
        rotateToggle.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                autoRotate = !autoRotate;
                
                // The icon changes only if setAutoRotate succeeds. On SecurityException just the error
                // message is shown; syncToggles reloads both flags from ToggleSettings each time the panel
                // opens.
                try 
                {
                    ToggleSettings.setAutoRotate(app, autoRotate);
                    
                    final String message = PackedStrings.getString(129).concat(autoRotate ? PackedStrings.getString(130) : PackedStrings.getString(131));
                    showSideMessage(message);
                    setToggleIcon(rotateToggle, autoRotate);
                } 
                catch (SecurityException e) 
                {
                    // Nothing was stored, so the flag in memory goes back as well.
                    autoRotate = !autoRotate;
                    final String error = PackedStrings.getString(132);
                    showSideMessage(error);
                }
            }
        });
        
        sideSlider.setY(sideSlider.getHeight());
        
        // Swipe up shows the panel; swipe down or a tap hides it; drags move the slider.
        SelfResettingTapDragListener swipeListener = new SelfResettingTapDragListener() 
        {
            @Override
            public void onSwipeDown() 
            {
                hideSidePanel();
            }
            
            @Override
            public void onSwipeUp() 
            {
                showSidePanel();
            }
            
            @Override
            public void onDrag(int y) 
            {
                // Centers the handle under the finger: with an 80 px handle, y 1400 becomes 1360
                // before setSideSliderY clamps it.
                int finalY = y - handle.getHeight() / 2;
                setSideSliderY(finalY);
            }
            
            @Override
            public void onTap() 
            {
                hideSidePanel();
            }
            
            @Override
            public void onDragStart() 
            {
                // Opening the panel reloads both toggles from ToggleSettings, so changes made elsewhere show
                // up here.
                windowManager.updateViewLayout(sidePanel, WindowParams.sidePanel(View.VISIBLE));
                syncToggles();
                sideHeader.setVisibility(View.VISIBLE);
                sideVisible = true;
            }
        };
        
        sidePanel.setOnTouchListener(swipeListener);
    }
    
    // Re-checks the probe view's screen position every 300 ms and collapses or expands the top panel on change
    private void startPositionPolling() 
    {
        final View dummyView = new View(mContext);
        windowManager.addView(dummyView, WindowParams.probe());
        // Kept in fields so removeAllViews can stop the loop and remove this window.
        probeView = dummyView;
        
        final Handler handler = new Handler();
        pollHandler = handler;
        handler.post(new Runnable() 
        {
            public void run() 
            {
                boolean currentlyAtOrigin = isAtOrigin(dummyView);
                // atOrigin starts false, so if the probe is first found at (0,0) the first run
                // collapses the top bar.
                if (currentlyAtOrigin != atOrigin) 
                {
                    atOrigin = currentlyAtOrigin;
                    
                    if (atOrigin) 
                    {
                        collapseTopPanel();
                    } 
                    else 
                    {
                        expandTopPanel();
                    }
                }
                
                // Reposts itself every 300 ms until removeCallbacksAndMessages(null) clears this
                // handler's queue.
                handler.postDelayed(this, 300L);
            }
        });
    }
    
    private boolean wifiEnabled = false;
    private boolean autoRotate = false;
    
    /**
     * Needs createSidePanel to have run, since both toggles are dereferenced.
     */
    private void syncToggles() 
    {
        wifiEnabled = ToggleSettings.isWifiEnabled(app);
        autoRotate = ToggleSettings.isAutoRotate(app);
        
        setToggleIcon(wifiToggle, wifiEnabled);
        setToggleIcon(rotateToggle, autoRotate);
    }
    
    /**
     * Posted like hidePagerOverlay; does nothing before the overlay is created.
     */
    private void showPagerOverlay() 
    {
        new Handler().post(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (pagerOverlay != null) 
                {
                    pagerOverlay.setVisibility(View.VISIBLE);
                    
                    windowManager.updateViewLayout(pagerOverlay, 
                            WindowParams.pager(View.VISIBLE));
                }
            }
        });
    }
    
    /**
     * Both flags are set at once, before the posted work, so the draggers are blocked from the
     * moment of the call.
     */
    private void showBottomPanel() 
    {
        bottomPending = true;
        animating = true;
        
        new Handler().post(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (topPanel == null || bottomPanel == null)
                    return;
                
                // Animates the slider from its current Y to 0 (fully open) over 500 ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(
                    bottomSlider, 
                    PackedStrings.getString(126),
                    new float[] { bottomSlider.getY(), 0.0F }
                );
                anim.setDuration(500L);
                anim.start();
                
                // This runs 10 ms after the animation starts, not after it ends, so animating
                // clears and the draggers get setSettling() while the slider is still moving.
                bottomSlider.postDelayed(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        animating = false;
                        panelDragger.setSettling();
                        overlayDragger.setSettling();
                        
                        windowManager.updateViewLayout(
                            bottomPanel, 
                            WindowParams.bottomPanel(View.VISIBLE)
                        );
                    }
                }, 10L);
                
                // While the probe is at the origin the top bar is collapsed, so it is expanded for
                // as long as the panel is open; SOLID is applied only when the pager overlay is
                // not up.
                if (topPanel != null) 
                {
                    if (atOrigin) 
                        expandTopPanel();
                    
                    if (!started) 
                        applyTheme(PanelTheme.SOLID);
                }
            }
        });
    }
    
    public final void hideBottomPanel() 
    {
        // bottomPending is cleared at once, so the draggers' onDragStart may show the panel again even
        // while this hide animation runs.
        bottomPending = false;
        animating = true;
        
        new Handler().post(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (bottomPanel == null)
                    return;
                
                // The window is made INVISIBLE first, and only set GONE after the slide-out
                // finishes.
                windowManager.updateViewLayout(bottomPanel, WindowParams.bottomPanel(View.INVISIBLE));
                
                // Slides the slider up by its own height, fully off the top, over 500 ms.
                final ObjectAnimator anim = ObjectAnimator.ofFloat(
                    bottomSlider, 
                    PackedStrings.getString(128),
                    new float[] { bottomSlider.getY(), -bottomSlider.getHeight() }
                );
                anim.setDuration(500L);
                anim.start();
                
                bottomSlider.postDelayed(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        windowManager.updateViewLayout(bottomPanel, WindowParams.bottomPanel(View.GONE));
                        // The slider is reset to its hidden position and hidden after each hide,
                        // so the next drag starts from the same place.
                        bottomSlider.setY(-bottomSlider.getHeight());
                        bottomSlider.setVisibility(View.GONE);
                        
                        // animating is cleared 10 ms after the reset, and only then are the
                        // draggers notified through setIdle().
                        bottomSlider.postDelayed(new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                animating = false;
                                panelDragger.setIdle();
                                overlayDragger.setIdle();
                            }
                        }, 10L);
                    }
                }, anim.getDuration());
                
                // Mirrors showBottomPanel: at the origin the top bar collapses again, and the base
                // theme returns unless the pager overlay is up.
                if (topPanel != null) 
                {
                    if (atOrigin) 
                        collapseTopPanel();
                    
                    if (!started) 
                        applyTheme(theme);
                }
            }
        });
        
        // Listeners get 4 as soon as the hide is requested, before the posted animation runs;
        // showing reports 0 from the draggers' onDragStart.
        notifyListeners(4);
    }
    
    /**
     * Slides up until the slider's bottom meets the screen bottom; sideVisible is set when the
     * animation starts, so hideSidePanel can act during it.
     */
    private void showSidePanel() 
    {
        new Handler().post(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (sidePanel == null)
                    return;
                
                // With a 1920 px screen and a 600 px slider the target is 1320.
                int targetY = ScreenMetrics.height(mContext) - sideSlider.getHeight();
                ObjectAnimator anim = ObjectAnimator.ofFloat(
                    sideSlider, 
                    PackedStrings.getString(125),
                    new float[] { sideSlider.getY(), targetY }
                );
                anim.setDuration(350L);
                anim.start();
                sideVisible = true;
            }
        });
    }
    
    /**
     * Posted, and skipped when the panel is not marked visible, so repeated hide requests run
     * once.
     */
    public final void hideSidePanel() 
    {
        new Handler().post(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (sidePanel == null || !sideVisible)
                    return;
                
                windowManager.updateViewLayout(sidePanel, WindowParams.sidePanel(View.INVISIBLE));
                
                final ObjectAnimator anim = ObjectAnimator.ofFloat(
                    sideSlider, 
                    PackedStrings.getString(111),
                    new float[] { sideSlider.getY(), screenHeight }
                );
                anim.setDuration(350L);
                anim.start();
                sideHeader.setVisibility(View.INVISIBLE);
                
                sideSlider.postDelayed(new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        // After the 350 ms slide the slider's Y is reset and the window set GONE.
                        sideSlider.setY(sideSlider.getHeight());
                        windowManager.updateViewLayout(sidePanel, WindowParams.sidePanel(View.GONE));
                        sideVisible = false;
                    }
                }, anim.getDuration());
            }
        });
    }
    
    /**
     * Shrinks the top window, applies the CLEAR theme and hides its content; the topCollapsed
     * check makes repeated calls do nothing.
     */
    private void collapseTopPanel() 
    {
        new Handler().post(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (!topCollapsed) 
                {
                    windowManager.updateViewLayout(
                        topPanel, 
                        WindowParams.topPanel(View.GONE, panelHeight)
                    );
                    
                    topCollapsed = true;
                    applyTheme(PanelTheme.CLEAR);
                    topPanelContent.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    
    /**
     * Restores the full window, the base theme and the content; does nothing unless
     * collapseTopPanel ran first.
     */
    private void expandTopPanel() 
    {
        new Handler().post(new Runnable() 
        {
            @Override
            public void run() 
            {
                if (topCollapsed) 
                {
                    windowManager.updateViewLayout(
                        topPanel, 
                        WindowParams.topPanel(View.VISIBLE, panelHeight)
                    );
                    
                    topCollapsed = false;
                    applyTheme(theme);
                    topPanelContent.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Swaps the default view for the message for 800 ms. Each call posts its own restore, so with
     * messages at 0 ms and 500 ms the first restore at 800 ms hides the second after 300 ms.
     */
    private void showSideMessage(String message) 
    {
        final View defaultView = sidePanel.findViewById(R.id.cy);
        final TextView messageView = (TextView) sidePanel.findViewById(R.id.cx);
        
        defaultView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(message);
        
        new Handler().postDelayed(new Runnable() 
        {
            @Override
            public void run() 
            {
                messageView.setText(PackedStrings.getString(124));
                messageView.setVisibility(View.GONE);
                defaultView.setVisibility(View.VISIBLE);
            }
        }, 800L);
    }
    
    /**
     * Reads a count (default 0) and a status code (default 1) from the broadcast; code 2 shows the
     * alert icon and any other hides it, and the count is written through a format string.
     */
    final class StatusReceiver extends BroadcastReceiver 
    {
        private StatusReceiver() {}
        
        @Override
        public final void onReceive(Context context, Intent intent) 
        {
            final int count = intent.getIntExtra(PackedStrings.getString(133), 0);
            final int statusCode = intent.getIntExtra(PackedStrings.getString(134), 1);
            // String.format throws if the format string does not take an int argument.
            String formatted = String.format(PackedStrings.getString(135), count);
            
            if (statusCode == 2) 
            {
                alertIcon.setVisibility(View.VISIBLE);
            } 
            else 
            {
                alertIcon.setVisibility(View.GONE);
            }
            
            countText.setText(formatted);
        }
    }
    
    @Override
    public void onDestroy() 
    {
        final String m = PackedStrings.getString(114);
        final String t = PackedStrings.getString(115);
        
        // Windows go first, then the receiver and the application listeners, and ready is cleared
        // before the superclass call.
        removeAllViews();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so onStartCommand must have run.
        unregisterReceiver(statusReceiver);
        app.removeListener(dispatcher);
        app.removeListener(this);
        app.ready = false;
        
        super.onDestroy();
    }
    
    /**
     * Each start command rebuilds everything, so later starts reset the panels, receivers and
     * poll.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // The receivers of an earlier start command are let go before new ones register.
        if (statusReceiver != null) 
        {
            // Both receivers are let go together, with statusReceiver's presence standing for
            // both.
            unregisterReceiver(statusReceiver);
            unregisterReceiver(wifiReceiver);
        }
        statusReceiver = new StatusReceiver();
        registerReceiver(statusReceiver, new IntentFilter(PackedStrings.getString(112)));
        
        wifiReceiver = new WifiSignalReceiver(mContext, new WifiSignalReceiver.SignalListener() 
        {
            @Override
            public void onSignalLevelChanged(int level) 
            {
                if (statusIcon != null) 
                {
                    iconIndex = level;
                    // Ignored until createTopPanel has set statusIcon; the icon column follows
                    // theme.lightText.
                    updateStatusIcon(theme.lightText ? 1 : 0);
                }
            }
            
            @Override
            public void onWifiDisconnected() 
            {
                if (statusIcon != null && statusIcon.getVisibility() != View.GONE) 
                {
                    statusIcon.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onWifiConnected() 
            {
                if (statusIcon != null && statusIcon.getVisibility() != View.VISIBLE) 
                {
                    statusIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        
        // Fetched before removeAllViews, which needs it to remove windows from an earlier start.
        windowManager = (WindowManager) getSystemService(PackedStrings.getString(113));
        
        sidePanelWidth = ScreenMetrics.width(mContext);
        screenHeight = ScreenMetrics.height(mContext);
        panelHeight = ScreenMetrics.statusBarHeight(mContext);
        // Read here so the side panel toggles built below start with the stored values.
        wifiEnabled = ToggleSettings.isWifiEnabled(app);
        autoRotate = ToggleSettings.isAutoRotate(app);
        // theme is set before the panels are built, because their callbacks read theme.lightText.
        theme = PanelTheme.SOLID;
        
        removeAllViews();
        // The pager, side, top and bottom windows are built in this order; polling starts last
        // because its first run may collapse the top bar, which must already exist.
        createPagerOverlay();
        createSidePanel();
        createTopPanel();
        createBottomPanel();
        startPositionPolling();
        
        // ready is set only after all windows and the poll are in place; onDestroy clears it.
        app.ready = true;
        
        return super.onStartCommand(intent, flags, startId);
    }
}
