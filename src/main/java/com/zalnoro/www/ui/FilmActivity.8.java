package com.zalnoro.www.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.CommitRequestInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.business.adv.VideoDetailManager;
import com.zalnoro.www.business.net.VolleyErrorHelper;
import com.zalnoro.www.util.Cache;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilmActivity extends BaseActivity implements TTMediaViewListener, SeekBar.OnSeekBarChangeListener,View.OnClickListener,MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener{
	private RelativeLayout bottomfunLayout;
	private boolean isNotice;
	private String media_id;
	private VideoPlayInfo videoDtailInfo;
	private String curEpisodeSummery = "";

	// 评论
	class CommitActor extends RelativeLayout implements View.OnClickListener{
		
		CommonListAdapter   videoCommitListAdapter ;
		List<ListRow> commitRows = new ArrayList<ListRow>();
		List<CommitInfo> commitInfos =new ArrayList<CommitInfo>();
		ListView commitListView ;
		View progressView,loadFailView,headerView;
		private CheckBox   moreDetailImage;//详情

		private TextView videoNameText,leadingRoleText,directorText,mediaType,summeryText, commitEditText ,replyBtn,scoreTextView,commit_num,noneDataText,likeCntText,noLikeCntText,suscriptBtn,playCntText,nologinTv,nologin ;
		private LinearLayout  edit_dialog, noLoginLayout;
		private EditText       ed_comment ;

		
		private RelativeLayout film_attention_layout;
		private CommitInfo      selectCommitInfo ;
		private int commit_cnt = 0;
		@SuppressLint("NewApi")
		public CommitActor(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.common_listview_layout1, this,true);
			edit_dialog = (LinearLayout) findViewById(R.id.edit_Layout);
			
			
			
			ed_comment = (EditText) findViewById(R.id.edit_msg);
			replyBtn = (TextView) findViewById(R.id.msg_send);
			replyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Empty input is rejected here and the keyboard stays open, so the user can
					// type at once.
					if(ed_comment.getText().toString()==null || "".equals(ed_comment.getText().toString())){
						replyBtn.setEnabled(true);
						showToast(FilmActivity.this,"请输入内容！",Toast.LENGTH_LONG);
						return;
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ed_comment.getWindowToken(), 0);
					CommitRequestInfo requestInfo = new CommitRequestInfo();
					
					// The tag holds the comment kind sent as stype: "1" for a comment on the video
					// and "2" for a reply. One of the two openers sets it before the edit box is
					// shown.
					String type = edit_dialog.getTag().toString();
					requestInfo.setStype(type);
					requestInfo.setMedia_id(videoDtailInfo.getMedia_id());
					requestInfo.setCommitContent(ed_comment.getText().toString());
					// These ids come from selectCommitInfo. The opener that showed the edit box
					// fills it: a new CommitInfo built from the video's creator for a comment, or
					// the tapped list entry for a reply.
					requestInfo.setM_user_id(selectCommitInfo.getM_user_id());
					if(Cache.LoginUserInfoCache.getLoginUserInfo()!=null){
						requestInfo.setUser_id(Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());	
					}
					requestInfo.setP_user_id(selectCommitInfo.getP_user_id());
					requestInfo.setComment_id(selectCommitInfo.getComment_id());
					VideoDetailManager.addCommit(requestInfo, new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								getData();
							}
							// Points are requested on success and on failure. Only a successful
							// submit reloads the comment list.
							getMyPersonalScore(6,"评论");
						}

						@Override
						public void onError(VolleyError error) {
							if(VolleyErrorHelper.isNetworkProblem(error)){
								showToast(FilmActivity.this, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT);	
							}else{
								showToast(FilmActivity.this, "评论提交失败！", Toast.LENGTH_SHORT);
							}
						}
					});
					// The input is cleared and the edit box closed as soon as the request is sent.
					// This does not wait for the result, so a failed submit loses the typed text.
					ed_comment.setText("");
					edit_dialog.setVisibility(View.GONE);
					bottomfunLayout.setVisibility(View.VISIBLE);
				}
			});
			commitListView = (ListView) findViewById(R.id.listView);
			// The header is inflated with no parent and added before setAdapter is first called.
			// Older Android versions reject addHeaderView after an adapter is set.
			headerView = LayoutInflater.from(context).inflate(R.layout.film_commit_header, null);
			commitListView.addHeaderView(headerView);
			progressView = findViewById(R.id.loadingLayout) ;
			loadFailView = findViewById(R.id.loadFailLayout) ;
			loadFailView.setOnClickListener(this);
			videoNameText = (TextView) headerView.findViewById(R.id.videoName);
			scoreTextView = (TextView) headerView.findViewById(R.id.scoreTextView);
			commit_num = (TextView) headerView.findViewById(R.id.commitCnt);
			noLoginLayout = (LinearLayout) findViewById(R.id.noLoginLayout);
			nologinTv = (TextView) findViewById(R.id.nologinTv);
			nologinTv.setText("暂无评论，请");
			nologinTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onIntent(FilmActivity.this, LoginActivity.class,null);
				}
			});
			nologin = (TextView) findViewById(R.id.nologin);
			nologin.setText("登录");
			nologin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onIntent(FilmActivity.this, LoginActivity.class,null);
				}
			});
			
			noneDataText= (TextView) findViewById(R.id.noneDataText);
			suscriptBtn = (TextView) findViewById(R.id.attentionText);
			suscriptBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When the detail has not loaded yet, the failure message matches the action
					// the user meant: follow when not following, unfollow when following.
					if(videoDtailInfo==null){
						if(!isNotice){
							showToast(FilmActivity.this, "关注失败", Toast.LENGTH_LONG);
							return;
						}
						showToast(FilmActivity.this, "取消关注失败", Toast.LENGTH_LONG);
						return;
					}
					// The follow state is flipped before the request, and the new value is sent.
					// The button text changes only when the request succeeds.
					isNotice = isNotice?false:true;
					VideoDetailManager.addNotice(videoDtailInfo.getVcreate_user_id(), isNotice, new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								if(isNotice){
									suscriptBtn.setText("取消关注");

								}else{
									suscriptBtn.setText("关注");					
								}
								showToast(FilmActivity.this, msg, Toast.LENGTH_LONG);
							}
						}
						
						@Override
						public void onError(VolleyError error) {
							
						}
					});
				}
			});
			film_attention_layout = (RelativeLayout) findViewById(R.id.film_attention_layout);
			likeCntText = (TextView) headerView.findViewById(R.id.likeCnt);
			likeCntText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VideoDetailManager.addLike(videoDtailInfo.getMedia_id(), new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								if(videoDtailInfo!=null){
									// The shown count goes up by one locally instead of being
									// reloaded. A like at 12 shows 13.
									videoDtailInfo.setLikeSum(videoDtailInfo.getLikeSum()+1);
									likeCntText.setText(videoDtailInfo.getLikeSum()+"");
									getMyPersonalScore(7,"顶");
								}
							}else{
								showToast(FilmActivity.this, msg, Toast.LENGTH_LONG);
							}
						}
						
						@Override
						public void onError(VolleyError error) {
							
						}
					});

				}
			});
			
			noLikeCntText = (TextView) headerView.findViewById(R.id.noLikeCnt);
			noLikeCntText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					VideoDetailManager.addDislike(videoDtailInfo.getMedia_id(), new VideoDetailManager.RequestCallBack() {
						
						@Override
						public void requestCallBack(boolean isSuccess, String msg) {
							if(isSuccess){
								if(videoDtailInfo!=null){
									// The dislike count goes up by one locally, the same way as
									// likes, but no points are requested.
									videoDtailInfo.setDislikeSum(videoDtailInfo.getDislikeSum()+1);
									noLikeCntText.setText(videoDtailInfo.getDislikeSum()+"");
								}
							}else{
								showToast(FilmActivity.this, msg, Toast.LENGTH_LONG);
							}
						}
						
						@Override
						public void onError(VolleyError error) {
							
						}
					});
				}
			});
			playCntText = (TextView) headerView.findViewById(R.id.playingCnt);
			directorText = (TextView) headerView.findViewById(R.id.directorText);
			leadingRoleText = (TextView) headerView.findViewById(R.id.leadingRoleText);
			mediaType = (TextView) headerView.findViewById(R.id.mediaType);
			
			summeryText = (TextView) headerView.findViewById(R.id.summeryText);
			
			commit_num = (TextView) headerView.findViewById(R.id.commitCnt);
			commitEditText = (TextView) headerView.findViewById(R.id.commitEditText);
			commitEditText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Cache.LoginUserInfoCache.getLoginUserInfo()!=null){
						commitEditText.setFocusable(false);
						selectCommitInfo = new CommitInfo();
						selectCommitInfo.setMedia_id(videoDtailInfo.getMedia_id());
						selectCommitInfo.setM_user_id(videoDtailInfo.getVcreate_user_id());
						selectCommitInfo.setUser_id(Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
						selectCommitInfo.setP_user_id(videoDtailInfo.getVcreate_user_id()+"");
						edit_dialog.setVisibility(View.VISIBLE);
						edit_dialog.setTag("1");
						bottomfunLayout.setVisibility(View.GONE);
						// A new comment starts from an empty box. The reply path keeps any
						// leftover text and only changes the hint.
						ed_comment.setText("");
						ed_comment.requestFocus();
						ed_comment.setSelection(0);
						
						InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
						inputMethodManager.showSoftInput(ed_comment,  InputMethodManager.SHOW_FORCED);
					}else{
						showToast(FilmActivity.this, "请登录", Toast.LENGTH_LONG);
					}
				}
			});
			
			moreDetailImage = (CheckBox) headerView.findViewById(R.id.moreContentIcon);
			moreDetailImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// 100 lines stands for the full summary when expanded. Collapsed, it shows
						// two lines.
						summeryText.setMaxLines(100);
						moreDetailImage.setText("收起");
					}else{
						summeryText.setMaxLines(2);
						moreDetailImage.setText("更多");
					}
				}
			}); 
			
			loadVideoDetail();
		}
		
		/**
		 * Loads the video detail, then fills the header and requests comments. This runs at
		 * construction and again on each retry from the failure view.
		 */
		private void loadVideoDetail() {
			AdVideoManager.requestVideoDetail(media_id, new AdVideoManager.VideoDetailRequestCallBack() {

				@Override
				public void requestCallBack(VideoInfo info) {
					videoDtailInfo = (VideoPlayInfo)info;
					// The follow area is shown only for videos whose isFrom() is 1.
					if(videoDtailInfo.isFrom()==1){
						film_attention_layout.setVisibility(View.VISIBLE);
					}else{
						film_attention_layout.setVisibility(View.GONE);
					}
					setAdapter();
					showData();
				}

				@Override
				public void onError(VolleyError error) {
					dealLoadFail();
				}
			});
		}
		
		private void setAdapter(){
			// The adapter is created once and keeps a reference to commitRows. Later calls only
			// notify it, so commitRows must be changed in place and never reassigned.
			if(videoCommitListAdapter==null){
				videoCommitListAdapter = new CommonListAdapter(FilmActivity.this, commitRows, new  CommonListAdapter.viewOnClickInterface() {
					
					@Override
					public void onClick(View view,int position) {
						if(R.id.replyText == view.getId()){//回复评论
							if(Cache.LoginUserInfoCache.getLoginUserInfo()!=null){
								// The tapped position indexes commitInfos directly. This relies on
								// fillInListData building commitRows in the same order as
								// commitInfos.
								selectCommitInfo = commitInfos.get(position);
								edit_dialog.setVisibility(View.VISIBLE);
								edit_dialog.setTag("2");
								bottomfunLayout.setVisibility(View.GONE);
								ed_comment.setHint("@"+selectCommitInfo.getUserNickName()+":");
								
								ed_comment.requestFocus();
								ed_comment.setSelection(0);
								InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
								inputMethodManager.showSoftInput(ed_comment,  InputMethodManager.SHOW_FORCED);
							}else{
								showToast(FilmActivity.this, "请登录", 3);
							}
						}
					}
				}, null);
				
				commitListView.setAdapter(videoCommitListAdapter);
			}else{
				videoCommitListAdapter.notifyDataSetChanged();
			}
		}
		public void showData(){
			
			progressView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.GONE);
			videoNameText.setText(videoDtailInfo.getVname());
			scoreTextView.setText(videoDtailInfo.getDouban_score()+"");
			playCntText.setText(videoDtailInfo.getPlaySum()+"次");
			likeCntText.setText(videoDtailInfo.getLikeSum()+"");
			noLikeCntText.setText(videoDtailInfo.getDislikeSum()+"");
			directorText.setText("导演："+videoDtailInfo.getDirect());
			leadingRoleText.setText("主演："+videoDtailInfo.getStar());
			mediaType.setText("类型："+videoDtailInfo.getSubject());
			// Director, cast and the expand toggle are shown only for type "1" or "2".
			if("1".equals(videoDtailInfo.getType())||"2".equals(videoDtailInfo.getType())){
				leadingRoleText.setVisibility(View.VISIBLE);
				directorText.setVisibility(View.VISIBLE);
				moreDetailImage.setVisibility(View.VISIBLE);
			}else{
				leadingRoleText.setVisibility(View.GONE);
				directorText.setVisibility(View.GONE);
				moreDetailImage.setVisibility(View.GONE);
			}
			curEpisodeSummery = videoDtailInfo.getMessage();
			summeryText.setText("简介："+curEpisodeSummery);

			// Comments are requested only after the header has been filled from the detail.
			getData();
		}
		
		public void dealStartLoad(){
			progressView.setVisibility(View.VISIBLE);
			loadFailView.setVisibility(View.GONE);
		}
		
		public void dealLoadFail(){
			progressView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.VISIBLE);
		}
		private void getData(){
			VideoDetailManager.getCommitInfoList(media_id,new VideoDetailManager.commitRequestCallBack() {
				
				@Override
				public void requestCallBack(List<CommitInfo> infos) {
					// An empty result only shows the no-data text. The previous comments, count
					// and rows stay as they were.
					if(infos.size()>0){
						commit_cnt=infos.size();
						commit_num.setText(""+commit_cnt);
						noneDataText.setVisibility(View.GONE);		
						// commitInfos is refilled before the rows are rebuilt, because
						// fillInListData reads it.
						commitInfos.clear();
						commitInfos.addAll(infos);
						fillInListData();
						setAdapter();
					}else{
						noneDataText.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onError(VolleyError error) {
					loadFailView.setVisibility(View.VISIBLE);
				}
			});
		}
		
		private void fillInListData(){
			commitRows.clear();
			
		    int rowCnt = 0;
			if(null!=commitInfos){
				rowCnt = commitInfos.size();
			}
		    for(int i=0; i<rowCnt; i++){
		    	CommitInfo commit = commitInfos.get(i);
		    	ListRow row = new ListRow();
				row.setLayout_id(R.layout.commit_group_item);
				row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW2);
		
				ArrayList<RowContent> contents = new ArrayList<RowContent>();
				RowContent rowContent =new RowContent();
				rowContent.setType(0);
				rowContent.setLayout_id(R.id.userName);
				rowContent.setText(commit.getUserNickName());
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(2);
				rowContent.setLayout_id(R.id.headPhoto);
				String imageURL = commit.getUserImageServelURL();
				// A null or empty URL leaves no image URL set, so the row uses the default
				// drawable set below.
				if(imageURL!=null&&!"".equals(imageURL)){
					rowContent.setImageURL(imageURL);
				}
				rowContent.setCircleImage(true);
				rowContent.setImage_id(R.drawable.tt_title_icon);
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(0);
				rowContent.setLayout_id(R.id.createTime);
				// createTime must be a plain integer string. Anything else makes Integer.parseInt
				// throw NumberFormatException.
				int create_time = Integer.parseInt(commit.getCreateTime());
				String show_time=creatShowTime(create_time);
				rowContent.setText(show_time);
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(0);
				rowContent.setLayout_id(R.id.commitContent);
				SpannableString s = new SpannableString(commit.getContent());
				// highlights "//@name:" reply markers
				Pattern p = Pattern.compile("\\/\\/@(.*?)\\:");
				Matcher m = p.matcher(s);
				boolean isFind = false;
				while (m.find()) {
					int start = m.start();
					int end = m.end();
					s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					isFind = true;
				}
				// The span text is used only when at least one marker was found. Otherwise the
				// plain content is set.
				if(isFind){
					rowContent.setSpannelString(s);
					rowContent.setShowHighLightKeyWords(true);
				}else{
					rowContent.setText(commit.getContent());
				}
				contents.add(rowContent);
				
				rowContent =new RowContent();
				rowContent.setType(0);
				rowContent.setLayout_id(R.id.replyText);
				rowContent.setText("回复");
				// Only the reply cell is marked clickable. The adapter's click callback handles it
				// by view id.
				rowContent.setClicked(true);
				contents.add(rowContent);
				
				row.setRowContents(contents);
				commitRows.add(row);
			}
		}
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Tapping the failure view retries: it reloads the detail and shows the progress view.
			case R.id.loadFailLayout:
				loadVideoDetail();
				dealStartLoad();
				break ;
			}
		}
	}
}
