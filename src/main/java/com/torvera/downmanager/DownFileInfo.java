/*
 * Holds the state of one video download as DownManager passes it around: where the file goes,
 * where it comes from, and the progress and status shown in the download lists. The three-argument
 * constructor fills the path, the key parts and the waiting state. DownManager's callbacks then
 * overwrite progress, lengths and state as the transfer runs, and store the object back in the
 * application's download map.
 */
package com.torvera.downmanager;

import com.torvera.bean.Node;
import com.torvera.http.GobalConstants;

import java.io.Serializable;

public class  DownFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set before the constructor body runs, so sdPath is built from it; changing it later with
	 * setRootPath does not move sdPath.
	 */
	String rootPath=GobalConstants.URL.downrootPath;
	private String sdPath;//下载路径
	private String downloadUrl;//下载链接
	private String courseName;//课程节点名字
	/**
	 * Readable text from Filehelper.convertFileSize, not a byte count; the three-argument
	 * constructor starts it at "0" and each progress callback replaces it.
	 */
	private String currentLength;//当前进度
	/**
	 * Same format as currentLength; null until the first progress callback.
	 */
	private String size;//课程节点总长度
	private Node node;
	/**
	 * Percent from 0 to 100: computed from current and total while loading, and set to 100 on
	 * success.
	 */
	private int Progress;
	/**
	 * One of the DownManager STATE_ codes; the no-argument constructor leaves it 0, which matches
	 * none of them.
	 */
	private int state;//状态
	private boolean downStatus=true;
	private String infoName;

	public DownFileInfo() {
	}

	/**
	 * courseName becomes the node ID when a node is given, else Course_Name, but sdPath always
	 * uses Course_Name. infoName is Course_Name, so the DownManager key for node ID "n1" of course
	 * "c" is "cn1", and for a single-video course "cc".
	 */
	public DownFileInfo(String Course_Name, Node node, String url){
		if (node == null){
			this.courseName=Course_Name;
		}else{
			this.courseName=node.getNodeID();
		}
		this.sdPath=rootPath+"/"+Course_Name;
		this.downloadUrl=url;
		this.node=node;
		this.currentLength="0";
		this.state=DownManager.STATE_WAITING;
		this.Progress=0;
		this.infoName=Course_Name;
	}

	public String getInfoName() {
		return infoName;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		Progress = progress;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
	}

	public String getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(String currentLength) {
		this.currentLength = currentLength;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getSdPath() {
		return sdPath;
	}

	public void setSdPath(String sdPath) {
		this.sdPath = sdPath;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String toString() {
		return "DownFileInfo{" +
				"rootPath='" + rootPath + '\'' +
				", sdPath='" + sdPath + '\'' +
				", downloadUrl='" + downloadUrl + '\'' +
				", courseName='" + courseName + '\'' +
				", currentLength=" + currentLength +
				", size=" + size +
				", node=" + node +
				", Progress=" + Progress +
				", state=" + state +
				", downStatus=" + downStatus +
				'}';
	}
}
