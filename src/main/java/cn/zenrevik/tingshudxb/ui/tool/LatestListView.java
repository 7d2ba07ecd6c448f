/*
 * A ListView with pull-to-refresh. A hidden header is revealed as the user drags down from the top
 * and switches between pull and release prompts by drag distance. Releasing past the threshold
 * enters the refreshing state and calls the OnRefreshListener. The caller must then call
 * finishRefresh, which stamps the update time and hides the header again. The view is its own
 * scroll listener so it can track the first visible item, and it passes scroll callbacks on to an
 * optional extra listener.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.zenrevik.tingshuls.R;
import cn.zenrevik.tingshuls.util.LogUtil;
import cn.zenrevik.tingshuls.util.PreferenceUtil;

public class LatestListView extends ListView implements AbsListView.OnScrollListener, Runnable {
	private final static String TAG = "LatestListView";
	private static final int STATE_RELEASE = 0;//松开刷新
	private static final int STATE_PULL = 1;//下拉刷新
	private static final int STATE_REFRESHING = 2;//正在刷新
	private static final int STATE_DONE = 3;//done
	private static final int STATE_LOADING_MORE = 4;
	private static final int STATE_ERROR = 5;//error
	
	private static final int STATE_INITIAL = STATE_DONE;//初始状态
	/**
	 * Static and public, so every LatestListView and any outside code share one value; initView
	 * resets it to STATE_DONE on each construction.
	 */
	public static int state;
	private LayoutInflater inflater;
	private LinearLayout headerView;//头部
	private TextView stateText;//用于显示下拉刷新 松开加载，正在刷新  刷新失败的文字
	private TextView timeText;//显示最近更新的时间文字
	private ImageView arrowView;//头部用于显示刷新的动画
	private ProgressBar progressBar;//头部的progress
	private RotateAnimation flipUpAnim;//动画效果
	private RotateAnimation flipDownAnim;
	private boolean touchTracking;//标示点击了touch事件，可以实现下拉或者上拉滑动
	private int touchStartY;//触摸的起始位置，y轴 是总的高度 根据它来判断是上滑还是下滑
	private boolean arrowFlipPending;//当下滑刷新状态转为松开刷新的时候，arrowFlipPending被置为true
	private int firstVisibleItem;//视线的第一个条目
	private int headerHeight;//头部的高度
	private OnRefreshListener refreshListener;//刷新监听
	private AbsListView.OnScrollListener extScrollListener;
	private final int headerGap = 5;
	public LatestListView(Context context) {
		super(context);
		initView(context);
	}
	public LatestListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	/*****
	 * 根据当前状态显示不同的header view
	 */
	private void refreshHeaderView() {
		switch (state) {
		case STATE_RELEASE:
			// 松开刷新
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			
			// The running animation is cleared first so the up flip starts from the arrow's
			// resting angle.
			arrowView.clearAnimation();
			arrowView.startAnimation(flipUpAnim);
			stateText.setText("松开刷新");
			Log.v(TAG, "当前状态，松开刷新");
			break;
		case STATE_PULL:
			//下拉刷新
			progressBar.setVisibility(View.GONE);
			stateText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.VISIBLE);
			// The down flip plays only when coming back from STATE_RELEASE, where the arrow was
			// left rotated; entering STATE_PULL from done shows the arrow unrotated.
			if(arrowFlipPending){
				arrowFlipPending = false;
				arrowView.startAnimation(flipDownAnim);
			}
			stateText.setText("下拉刷新");
			Log.v(TAG, "当前状态，下拉刷新");
			break;
		case STATE_REFRESHING:
			//正在刷新
			headerView.setPadding(0, 0, 0, 0);//去掉上边距
			progressBar.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);//去掉箭头
			stateText.setText("正在刷新...");//
			timeText.setVisibility(View.VISIBLE);
			LogUtil.logVerbose(TAG, "当前状态,正在刷新...");
			break;
		case STATE_DONE://已完成
			// A top padding of minus the header height pushes the header fully above the list,
			// hiding it without removing it.
			headerView.setPadding(0, -headerHeight, 0, 0);//给上面添加负边距
			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.arrow_down);
			timeText.setVisibility(View.VISIBLE);
			LogUtil.logVerbose(TAG, "当前状态，done");
			break;
		// After showing the failure text the state falls back to STATE_DONE, so the next drag
		// starts normally.
		case STATE_ERROR://刷新出错
			headerView.setPadding(0, -headerHeight, 0, 0);//给上面添加负边距
			progressBar.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.arrow_down);
			stateText.setText("刷新失败");
			timeText.setVisibility(View.VISIBLE);
			Log.v(TAG, "当前状态，error");
			state = STATE_DONE;
			break;

		default:
			break;
		}
	}
	/******在构造函数中实例化各个参数*********/
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.refresh_list_header, null);
		arrowView = (ImageView) headerView.findViewById(R.id.iv_arrow);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
		stateText = (TextView) headerView.findViewById(R.id.tv_pulltorefresh);
		timeText = (TextView) headerView.findViewById(R.id.tv_pull_updateTime);

		// The header is measured before it is attached so its height is known; that height sets
		// both the hidden padding and the pull threshold.
		measureChild(headerView);//测量头部
		headerHeight = headerView.getMeasuredHeight();//获取头部的高度
		headerView.setPadding(0, -1 * headerHeight, 0, 0);//设置填充上下左右距离
		headerView.invalidate();//调用刷新
		// Passing false makes the header unselectable, and registering this view as its own scroll
		// listener keeps firstVisibleItem current.
		addHeaderView(headerView,null, false);//加入到View中
		setOnScrollListener(this);

		//翻转
		flipUpAnim = new RotateAnimation(0, -180, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);

		flipDownAnim = new RotateAnimation(-180, 0, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(200);
		
		flipDownAnim.setFillAfter(true);

		state = STATE_INITIAL;
	}
	
	//测量view的宽高
	private void measureChild(View view){
		// Missing layout params default to match-parent width and wrap-content height. A positive
		// fixed height is measured exactly, and anything else is left unbounded so the header
		// reports its natural height.
		ViewGroup.LayoutParams params = view.getLayoutParams();

		if (params == null){
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int tempHeight = params.height;

		if (tempHeight > 0){
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		}
		else{
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);//执行测量
	}
	
	/*****
	 * 通知刷新监听
	 *****/
	private void notifyRefresh(){
		if (refreshListener != null) {
			refreshListener.onRefresh();//监听到刷新事件
		}
	}
	
	/******
	 *  刷新结束 
	 ******/
	public void finishRefresh(boolean isSuccess) {
		if(isSuccess){
			state = STATE_DONE;
		}else{
			state = STATE_ERROR;
		}
		
		//这里用于设置刷新时间显示的 sp最后更新时间,如果小于1s的话就等1s（延后显示，不阻塞界面线程）
		if(System.currentTimeMillis() - PreferenceUtil.getLong("sp_latest_update_time", 0) < 1000){
			// run() is posted with this view as the Runnable, so setUpdateTime and
			// refreshHeaderView execute on the UI thread after the delay; two calls within the
			// second queue run twice.
			postDelayed(this, 1000);
			return;
		}
		run();
	}

	@Override
	public void run() {
		setUpdateTime();//设置更新时间
		refreshHeaderView();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,//实时记录当前页面所显示
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		if(extScrollListener != null){
			extScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(extScrollListener != null){
			extScrollListener.onScrollStateChanged(view, scrollState);
		}
					
	}
	/*****
	 * touch事件
	 *****/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN://按下
			// Tracking starts only while position 0, the header, is the first visible item; the
			// move branch can also start it if the list reaches the top mid-gesture.
			if(firstVisibleItem == 0 && !touchTracking){
				touchTracking = true;//当前的状态变为true
				touchStartY = (int) event.getY();//初始位置设置成down的y轴位置
				LogUtil.logVerbose(TAG, "在down时候记录当前位置‘");
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int currentY = (int) event.getY();
			if(!touchTracking && firstVisibleItem == 0){
				Log.v(TAG, "在move时候记录下位置");
				touchTracking = true;
				touchStartY = currentY;
			}
			
			// While refreshing, moves go straight to the list, which scrolls normally while the
			// header stays put.
			if(state == STATE_REFRESHING){//当前状态是正在刷新就返回父类的onTouchEvent(event)
				break;
			}
			if(touchTracking && state!= STATE_LOADING_MORE){
				if( state== STATE_RELEASE){
					setSelection(0);//定位光标到头部
					// Drag distance is divided by 3 to damp the pull. With headerHeight 60, a 120
					// px drag gives 40 < 60, so release falls back to pull; dragging back to or
					// above the start point gives done.
					if((currentY-touchStartY)/3<headerHeight&&(currentY-touchStartY)>0){
						state = STATE_PULL;//松开刷新状态到下拉刷新状态
						refreshHeaderView();//重新刷新header状态
						Log.v(TAG, "由松开刷新状态转变到下拉刷新状态");
					}else if(currentY-touchStartY<=0){
						state = STATE_DONE;//状态变为done
						refreshHeaderView();
						LogUtil.logVerbose(TAG, "由松开刷新状态转变到done状态");
					}
				}
				// This block runs after the release block on the same event, so a state just set
				// to STATE_PULL is checked again at once.
				if( state== STATE_PULL){
					setSelection(0);
					// For example, headerHeight 60 and a 180 px drag give 60 >= 60, so the state
					// becomes release and the header shows with zero top padding.
					if((currentY-touchStartY)/3>=headerHeight){
						state = STATE_RELEASE;//进入松开刷新
						arrowFlipPending = true;
						refreshHeaderView();
						Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
					}else if(currentY-touchStartY<=0){
						state = STATE_DONE;//状态变为done
						refreshHeaderView();
						LogUtil.logVerbose(TAG, "由DOne或者下拉刷新状态转变到done状态");
					}
				}
				if(state == STATE_DONE){//状态是done
					if((currentY-touchStartY)>0){
						state = STATE_PULL;
						refreshHeaderView();
					}
				}
				if(state == STATE_PULL){
					// Padding grows from -headerHeight by a third of the drag, sliding the header
					// into view; a 90 px drag with height 60 gives -30.
					headerView.setPadding(0,  -1*headerHeight +(currentY-touchStartY)/3, 0, 0);//重设头部padding
				}
				
				if( state== STATE_RELEASE){
					headerView.setPadding(0,  (currentY-touchStartY)/3-headerHeight, 0, 0);//重设头部padding
				}
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// On release or cancel, STATE_PULL snaps back to hidden. STATE_RELEASE starts a refresh,
			// and the header stays shown until finishRefresh.
			if(state!= STATE_REFRESHING&& state!= STATE_LOADING_MORE){
				if( state== STATE_PULL){
					state = STATE_DONE;
					refreshHeaderView();
					Log.v(TAG, "由下拉刷新状态，到done状态");
				}
				if( state== STATE_RELEASE){
					state = STATE_REFRESHING;///刷新状态
					refreshHeaderView();
					notifyRefresh();
					LogUtil.logVerbose(TAG, "由松开刷新状态，到done状态");
				}
			}
			// Tracking is cleared on every up or cancel, so the next gesture measures from a fresh
			// start point.
			touchTracking = false;
			arrowFlipPending = false;
			break;
		}
		// The event always reaches ListView as well, so normal scrolling and clicks keep working
		// alongside the header logic.
		return super.onTouchEvent(event);
	}
	//为刷新设置监听器
	public void setOnRefreshListener(OnRefreshListener listener){
		this.refreshListener = listener;
		
	}
	
	public void setOnExtScrollListener(AbsListView.OnScrollListener listener){
		this.extScrollListener = listener;
	}
	/**
	 * 设置该list view最近的更新时间
	 * 格式 yyyy年MM月dd日  HH:mm
	 * 
	 */
	public void setUpdateTime(){
		// Stamps both the shown text and the stored time used by finishRefresh's one-second check,
		// using the default locale and time zone.
		SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy年MM月dd日  HH:mm");    
		String     date    =    sDateFormat.format(new    java.util.Date());
		timeText.setText("最近更新:"+date);
		PreferenceUtil.putLong("sp_latest_update_time", System.currentTimeMillis());
	}
}
