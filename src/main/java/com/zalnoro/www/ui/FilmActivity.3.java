package com.zalnoro.www.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.business.download.OffLineVideoCache;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilmActivity extends BaseActivity implements TTMediaViewListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private int curEpisodeIndex;
	private TextView wx_circle;
	private TextView wx_friend;
	private TextView qq_space;
	private View parentLayout;
	private List<View> views;
	private ViewPager viewPager;
	private EpisodeActor episodeActor;
	private CommitActor commitActor;
	private GuessYouLikeActor guessYouLikeActor;
	private VideoInfo episodeVideo;

	int j;
	private GridView downGridListView;


	private EpisodeInfo mEpisodeInfo;

	private RelativeLayout downLoadEpisodeDialog;
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> downEpisodeHashMap = new HashMap<Integer, Integer>();
	private List<ListRow> downRows = new ArrayList<ListRow>();
	private CommonListAdapter downAdapter;
	private String curEpisodeName = "";
	private String curEpisodeImage = "";
	private Context context;

	/**
	 * A single controller, under the "com.umeng.share" descriptor, is used for every platform and
	 * for the SSO callback.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private ImageView divider1;
	private ImageView divider2;
	private ImageView divider3;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private RelativeLayout bottomDialog;

	private void showUploadVideoDialog() {
		if (episodeVideo != null) {
			// This is refreshed on every open. The share listeners are created only once, so they
			// read the media id from this field, and the episode name and image from their fields,
			// at click time.
			mEpisodeInfo = episodeVideo.getEpisodeInfos().get(curEpisodeIndex);

			// The sheet is inflated and added to the content only once. Later calls just make it
			// visible again.
			if (bottomDialog == null) {
				bottomDialog = (RelativeLayout) LayoutInflater.from(this)
						.inflate(R.layout.share_layout, null);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				addContentView(bottomDialog, params);
				// A tap on the outer layout closes the sheet, just as cancel does.
				bottomDialog.findViewById(R.id.shareLayout)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
							}
						});
				bottomDialog.findViewById(R.id.share_cancel)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
							}
						});

				// share to QQ
				bottomDialog.findViewById(R.id.qq_icon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								QQShareContent qqShareContent = new QQShareContent();
								// set some sharing texts, also need input the
								// url to jump to
								qqShareContent
										.setShareContent("我正在用TT视频看#"
												+ curEpisodeName
												+ "，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								qqShareContent.setTitle(curEpisodeName);
								qqShareContent.setShareImage(new UMImage(
										context, curEpisodeImage));
								qqShareContent
										.setTargetUrl("http://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo.getMedia_id());
								// mController is shared by all platforms. The content has to be
								// set right before posting, because postShare sends whatever was
								// set last.
								mController.setShareMedia(qqShareContent);
								Getinfo(SHARE_MEDIA.QQ);

							}
						});

				bottomDialog.findViewById(R.id.tt_icon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								showToast(context, "待实现！", Toast.LENGTH_SHORT);
							}
						});

				// share to QQ Space
				bottomDialog.findViewById(R.id.qq_space).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								QZoneShareContent qzone = new QZoneShareContent();
								qzone.setShareContent("我正在用TT视频看#"
										+ curEpisodeName
										+ "，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								qzone.setTitle(curEpisodeName);
								qzone.setShareImage(new UMImage(context,
										curEpisodeImage));
								qzone.setTargetUrl("http://api.video.example/Userinfo/share?media_id="
										+ mEpisodeInfo.getMedia_id());
								mController.setShareMedia(qzone);
								Getinfo(SHARE_MEDIA.QZONE);
							}
						});

				// share to sina
				bottomDialog.findViewById(R.id.sina_icon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);

								// Sina gets a video object that points at the share page, with the
								// image URL passed as a plain string thumb.
								UMVideo umVideo = new UMVideo(
										"http://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo
														.getMedia_id());
								umVideo.setThumb(curEpisodeImage);
								umVideo.setTitle(curEpisodeName);
								SinaShareContent sinaContent = new SinaShareContent(
										umVideo);
								sinaContent
										.setShareContent("我正在用TT视频看#"
												+ curEpisodeName
												+ "#，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								mController.setShareMedia(sinaContent);
								Getinfo(SHARE_MEDIA.SINA);
							}
						});

				// wx_friend button: share to WeChat moments
				bottomDialog.findViewById(R.id.wx_friend).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								// 设置微信朋友圈分享内容
								CircleShareContent circleMedia = new CircleShareContent();
								circleMedia.setShareContent(curEpisodeName);
								// 设置朋友圈title
								circleMedia
										.setTitle("我正在用TT视频看#"
												+ curEpisodeName
												+ "#，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								circleMedia.setShareImage(new UMImage(context,
										curEpisodeImage));
								circleMedia
										.setTargetUrl("http://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo.getMedia_id());
								mController.setShareMedia(circleMedia);
								// 执行直接分享
								Getinfo(SHARE_MEDIA.WEIXIN_CIRCLE);
							}
						});

				// wx_circle button: share to a WeChat friend
				bottomDialog.findViewById(R.id.wx_circle).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								bottomDialog.setVisibility(View.GONE);
								WeiXinShareContent weixinContent = new WeiXinShareContent();
								weixinContent
										.setShareContent("我正在用TT视频看#"
												+ curEpisodeName
												+ "#，强烈推荐！最全高清影视剧，尽在【TT视频】全新版本，下载猛戳");
								weixinContent.setTitle(curEpisodeName);
								weixinContent
										.setTargetUrl("http://api.video.example/Userinfo/share?media_id="
												+ mEpisodeInfo.getMedia_id());
								weixinContent.setShareImage(new UMImage(context,
										curEpisodeImage));
								mController.setShareMedia(weixinContent);
								// 执行直接分享
								Getinfo(SHARE_MEDIA.WEIXIN);
							}
						});

			}
			bottomDialog.setVisibility(View.VISIBLE);

		}
	}

	// Requests the score reward for an action and reports it in a toast
	private void getMyPersonalScore(int type, final String ms) {

		MeManager.requestMyPersonalScore(type,
				new MeManager.requestMyScoreRequestCallBack() {

					@Override
					public void onError(VolleyError error) {

					}

					@Override
					public void requestCallBack(String isSuccess, String msg) {
						// Success may arrive as "1" or "1.0", and both are accepted. On success,
						// msg has to be an integer string holding the awarded score.
						if (isSuccess.equals("1")
								|| isSuccess.equals("1.0")) {
							int score = Integer.parseInt(msg);
							// A score of zero or less still counts as success, but no points are
							// mentioned.
							if (score > 0) {
								showToast(context, "恭喜您" + ms + "成功，获取系统赠送的"
										+ score + "积分", Toast.LENGTH_SHORT);
							} else {
								showToast(context, ms + "成功",
										Toast.LENGTH_SHORT);
							}
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded, and only to the SSO handler registered for this
		// request code. Anything else reaches the base class only.
		if (resultCode == RESULT_OK) {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * This posts the content last set on mController to the given platform.
	 */
	private void Getinfo(SHARE_MEDIA type) {
		mController.postShare(context, type, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				showToast(context, "开始分享.", Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
			                       SocializeEntity entity) {
				String eMsg = "";

				// Code 200 means the share went through and asks for the type 8 reward. Codes -101
				// and 40000 are reported as not authorised and as cancelled.
				if (eCode == 200) {
					getMyPersonalScore(8, "分享");
				} else {
					if (eCode == -101) {
						eMsg = "没有授权";
					} else if (eCode == 40000) {
						eMsg = "分享已取消";
					}
					showToast(context, eMsg, Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();

		episodeActor = new EpisodeActor(this);
		commitActor = new CommitActor(this);
		guessYouLikeActor = new GuessYouLikeActor(this);

		// The order views are added in sets the page indices (0 episodes, 1 comments, 2
		// guess-you-like) that select() relies on.
		views.add(episodeActor);
		views.add(commitActor);
		views.add(guessYouLikeActor);

		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// 设置ViewPager初始为0号标签
		viewPager.setCurrentItem(0);
		// 添加页卡切换监听事件
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// The listener is attached after the first item is set, so the first tab is styled by
		// calling this directly.
		select(0);
	}

	/**
	 * 页卡切换监听事件
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			select(arg0);
		}
	}

	/**
	 * The index must match the page order in initViewPager. Indices outside 0 to 2 change nothing.
	 */
	private void select(int curIndex) {
		if (curIndex == 0) {
			textView1.setTextColor(getResources().getColor(R.color.orange));
			textView2.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView3.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			divider1.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			divider3.setVisibility(View.INVISIBLE);
			// Moving to page 0 or 2 hides the comment editor, so it does not stay open while its
			// page is off screen.
			commitActor.hideEditDialog();
		} else if (curIndex == 1) {
			textView1.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView2.setTextColor(getResources().getColor(R.color.orange));
			textView3.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.VISIBLE);
			divider3.setVisibility(View.INVISIBLE);
		} else if (curIndex == 2) {
			textView1.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView2.setTextColor(getResources()
					.getColor(R.color.lightdarkgray));
			textView3.setTextColor(getResources().getColor(R.color.orange));
			divider1.setVisibility(View.INVISIBLE);
			divider2.setVisibility(View.INVISIBLE);
			divider3.setVisibility(View.VISIBLE);
			commitActor.hideEditDialog();
		}
	}

	private void showDownloadDiaglog() {
		if (downLoadEpisodeDialog == null) {
			downLoadEpisodeDialog = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.film_down_episode_dialog, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addContentView(downLoadEpisodeDialog, params);
			downLoadEpisodeDialog.findViewById(R.id.contentLayout)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							downLoadEpisodeDialog.setVisibility(View.GONE);
						}
					});
			downLoadEpisodeDialog.findViewById(R.id.downLoadTextView)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Downloads start as soon as an episode cell is tapped. This button
							// only confirms and closes the dialog once at least one episode has
							// been picked.
							if (downEpisodeHashMap.size() > 0) {
								showToast(FilmActivity.this, "已添加到离线列表里！",
										Toast.LENGTH_LONG);
								downLoadEpisodeDialog.setVisibility(View.GONE);
							} else {
								showToast(FilmActivity.this, "请选择要下载的剧集！",
										Toast.LENGTH_LONG);
							}
						}
					});

			downGridListView = (GridView) downLoadEpisodeDialog
					.findViewById(R.id.downGridView);
			fillDownData();
			setDownDataAdapter();

		} else {
			// The rows are rebuilt on every open, so download states changed since the last open
			// are shown.
			fillDownData();
			setDownDataAdapter();
		}

		downLoadEpisodeDialog.setVisibility(View.VISIBLE);
	}

	private void fillDownData() {
		downRows.clear();
		int cnt = 0;
		if (episodeVideo != null) {
			cnt = episodeVideo.getNumber();
		}
		for (int j = 1; j <= cnt; j++) {
			// The episode for row j is read at index j - 1, so getNumber() must not exceed the
			// size of getEpisodeInfos(). For example, a number of 3 gives rows labelled "1", "2"
			// and "3", backed by entries 0 to 2.
			EpisodeInfo episodeInfo = episodeVideo.getEpisodeInfos().get(j - 1);
			ListRow row = new ListRow();
			row.setLayout_id(R.layout.film_down_item);
			row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW1);
			List<RowContent> contents = new ArrayList<RowContent>();
			RowContent rowContent = new RowContent();
			rowContent.setType(0);
			rowContent.setLayout_id(R.id.cntText);
			rowContent.setText(j + "");
			rowContent.setClicked(true);
			contents.add(rowContent);

			RowContent rowContent1 = new RowContent();
			rowContent1.setType(2);
			rowContent1.setLayout_id(R.id.downState);
			// Download state 0 or 2 hides the badge, 1 shows the downloading icon and 3 shows the
			// finished icon. Any other value leaves the badge at its default visibility.
			if (episodeInfo.getDownState() == 0) {
				rowContent1.setVisible(false);
			} else if (episodeInfo.getDownState() == 1) {
				rowContent1.setVisible(true);
				rowContent1.setImage_id(R.drawable.downing_icon);
			} else if (episodeInfo.getDownState() == 2) {
				rowContent1.setVisible(false);
			} else if (episodeInfo.getDownState() == 3) {
				rowContent1.setVisible(true);
				rowContent1.setImage_id(R.drawable.down_finish_icon);
			}
			contents.add(rowContent1);

			row.setRowContents(contents);
			downRows.add(row);
		}
	}

	private void setDownDataAdapter() {
		// The adapter is built once around the downRows list instance. Later calls only notify it,
		// which works because fillDownData clears and refills that same list. Reassigning downRows
		// would leave the grid showing stale rows.
		if (downAdapter == null) {
			downAdapter = new CommonListAdapter(this, downRows,
					new CommonListAdapter.viewOnClickInterface() {

						@Override
						public void onClick(View view, int position) {
							int id = view.getId();
							switch (id) {
								case R.id.cntText:
									EpisodeInfo episodeInfo = episodeVideo
											.getEpisodeInfos().get(position);
									// Only episodes in state 0 or 2 start a download. Setting
									// state 1 before the rebuild shows the downloading icon right
									// away, and a second tap on the same cell no longer matches
									// this branch.
									if (episodeInfo.getDownState() == 0
											|| episodeInfo.getDownState() == 2) {
										downEpisodeHashMap.put(position, position);
										episodeInfo.setDownState(1);
										OffLineVideoCache videoCache = new OffLineVideoCache();
										videoCache.setMedia_id(episodeInfo
												.getMedia_id());
										videoCache
												.setRef_media_id(episodeVideo
														.getMedia_id());
										videoCache.setThumb_url(episodeInfo
												.getImageUrl());
										videoCache.setFile_url(episodeInfo
												.getFile_url());
										videoCache.setVname(episodeInfo.getVname());
										// The cast drops any fractional part of the duration.
										videoCache.setDuration((int) episodeInfo
												.getDuration());
										// The grid position is zero-based and the cached position
										// is one-based. Tapping position 2 stores 3.
										videoCache.setCurPosition(position + 1);
										DownLoadManager.getInstance()
												.startDownLoad(videoCache);
										fillDownData();
										setDownDataAdapter();
									} else if (episodeInfo.getDownState() == 3) {
										showToast(FilmActivity.this, "已缓存到本地！",
												Toast.LENGTH_LONG);
									}
									break;
								default:
									break;
							}
						}
					}, null);
			downGridListView.setAdapter(downAdapter);
		} else {
			downAdapter.notifyDataSetChanged();
		}
	}

	private void addLayoutSizeListener() {
		parentLayout = findViewById(R.id.filmParentLayout);
	}

}
