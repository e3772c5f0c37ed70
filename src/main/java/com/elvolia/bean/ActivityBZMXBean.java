/*
 * Holds one record of text, image and audio references. Three parallel groups (harvest, confused,
 * solve) each carry a text, a list of images and an audio string, beside a name, an image and a
 * show list. It has only plain getters and setters with no checks, so any unset field is null, and
 * it is Serializable.
 */
package com.elvolia.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityBZMXBean implements Serializable{

	/**
	 * Fixed so that instances serialized earlier stay loadable after compatible changes; changing
	 * the value makes them fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -1483468381084539011L;

	private String name;
	private String img;
	private String harvest_text;
	/**
	 * Serializing the bean also serializes each list, so every list set here must itself be
	 * serializable, as ArrayList is, or writing fails with NotSerializableException.
	 */
	private List<String> harvest_imgs;
	private String harvest_audio;
	private String confused_text;
	private List<String> confused_imgs;
	private String confused_audio;
	private String solve_text;
	private List<String> solve_imgs;
	private String solve_audio;
	private List<String> show;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getHarvest_text() {
		return harvest_text;
	}

	public void setHarvest_text(String harvest_text) {
		this.harvest_text = harvest_text;
	}

	public List<String> getHarvest_imgs() {
		return harvest_imgs;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show up in this bean.
	 */
	public void setHarvest_imgs(List<String> harvest_imgs) {
		this.harvest_imgs = harvest_imgs;
	}

	public String getHarvest_audio() {
		return harvest_audio;
	}

	public void setHarvest_audio(String harvest_audio) {
		this.harvest_audio = harvest_audio;
	}

	public String getConfused_text() {
		return confused_text;
	}

	public void setConfused_text(String confused_text) {
		this.confused_text = confused_text;
	}

	public List<String> getConfused_imgs() {
		return confused_imgs;
	}

	public void setConfused_imgs(List<String> confused_imgs) {
		this.confused_imgs = confused_imgs;
	}

	public String getConfused_audio() {
		return confused_audio;
	}

	public void setConfused_audio(String confused_audio) {
		this.confused_audio = confused_audio;
	}

	public String getSolve_text() {
		return solve_text;
	}

	public void setSolve_text(String solve_text) {
		this.solve_text = solve_text;
	}

	public List<String> getSolve_imgs() {
		return solve_imgs;
	}

	public void setSolve_imgs(List<String> solve_imgs) {
		this.solve_imgs = solve_imgs;
	}

	public String getSolve_audio() {
		return solve_audio;
	}

	public void setSolve_audio(String solve_audio) {
		this.solve_audio = solve_audio;
	}

	public List<String> getShow() {
		return show;
	}

	public void setShow(List<String> show) {
		this.show = show;
	}
}
