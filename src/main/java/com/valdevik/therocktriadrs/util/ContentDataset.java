package com.valdevik.therocktriadrs.util;

import com.valdevik.therocktriadrs.entity.Category;
import com.valdevik.therocktriadrs.entity.Content;

import java.util.ArrayList;
import java.util.List;

/**
 * The contents read from the bundled JSON and their categories, shared by every screen.
 */
public class ContentDataset {
	private static ContentDataset instance;

	private final List<Content> listContents = new ArrayList<>();
	private final List<Category> listCategories = new ArrayList<>();

	public static synchronized ContentDataset getInstance() {
		if (instance == null) {
			instance = new ContentDataset();
		}
		return instance;
	}

	/**
	 * Adds the category unless one of that name is already listed, so a reload adds none twice.
	 */
	public void addCategoryList(String name, String imageName) {
		for (Category category : listCategories) {
			if (category.getName().equals(name)) return;
		}
		listCategories.add(new Category(name, imageName));
	}

	/**
	 * Replaces the stored contents with the given ones.
	 */
	public void insertAllContent(List<Content> contents) {
		listContents.clear();
		listContents.addAll(contents);
	}

	public List<Content> getListContents() {
		return listContents;
	}

	public List<Category> getListCategories() {
		return listCategories;
	}

	public List<Content> getContentsByCategoryName(String categoryName) {
		List<Content> contents = new ArrayList<>();
		for (Content content : listContents) {
			if (content.getCategory().equals(categoryName)) contents.add(content);
		}
		return contents;
	}

	/**
	 * Finds the stored entry of a content copy (such as one that came through a Parcel) by its id
	 * and name; null when none matches.
	 */
	public Content getContentFromList(Content content) {
		for (Content stored : listContents) {
			if (stored.getId() == content.getId() && stored.getName().equals(content.getName())) return stored;
		}
		return null;
	}
}
