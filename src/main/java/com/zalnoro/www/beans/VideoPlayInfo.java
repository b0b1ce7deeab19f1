/*
 * Holds one video's play and watch-record data on top of the fields inherited from VideoInfo, with
 * a getter and setter for each field and no other logic. Values are only stored and returned;
 * nothing here checks ranges, converts units or derives one field from another, so whatever fills
 * the object decides what each number and string means.
 */
package com.zalnoro.www.beans;

public class VideoPlayInfo extends VideoInfo {

    private long duration;
    private String subject;
    private String file_url;
    @SuppressWarnings("unused")
    private int add_time;
    private String look_id;
    private int deviceNum;
    private String device;
    private int select_episode;
    private int episode;

    @SuppressWarnings("unused")
    private String year; //年份
    @SuppressWarnings("unused")
    private String region; //地区
    @SuppressWarnings("unused")
    private String language; //语言
    @SuppressWarnings("unused")
    private String content_type; //剧情
    private int beforeWatchVideoNum;
    private long videoStopTime;
    /**
     * The setter keeps the array reference it is given and the getter returns that same reference,
     * so later changes a caller makes to the array are seen through this object and the other way
     * round.
     */
    private int[] downLoadNum;
    private int watchEndTime;

    public int getWatchEndTime() {
        return watchEndTime;
    }

    public void setWatchEndTime(int watchEndTime) {
        this.watchEndTime = watchEndTime;
    }

    public long getVideoStopTime() {
        return videoStopTime;
    }

    public void setVideoStopTime(long videoStopTime) {
        this.videoStopTime = videoStopTime;
    }

    public int[] getDownLoadNum() {
        return downLoadNum;
    }

    public void setDownLoadNum(int[] downLoadNum) {
        this.downLoadNum = downLoadNum;
    }

    public int getBeforeWatchVideoNum() {
        return beforeWatchVideoNum;
    }

    public void setBeforeWatchVideoNum(int beforeWatchVideoNum) {
        this.beforeWatchVideoNum = beforeWatchVideoNum;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSelect_episode() {
        return select_episode;
    }

    public void setSelect_episode(int select_episode) {
        this.select_episode = select_episode;
    }

    public String getLook_time() {
        return look_time;
    }

    public void setLook_time(String look_time) {
        this.look_time = look_time;
    }

    /**
     * Declared after its accessors but an ordinary instance field like the rest; its position has
     * no effect on how the getter and setter above use it.
     */
    private String look_time;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Overrides the inherited accessor pair, so calls made through a VideoInfo reference to this
     * object still read and write the file_url field declared in this class.
     */
    @Override
    public String getFile_url() {
        return file_url;
    }

    @Override
    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getAdd_time() {
        return add_time;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public String getLook_id() {
        return look_id;
    }

    public void setLook_id(String look_id) {
        this.look_id = look_id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }
}
