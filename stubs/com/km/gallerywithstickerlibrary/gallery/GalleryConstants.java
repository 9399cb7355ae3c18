package com.km.gallerywithstickerlibrary.gallery;

/**
 * Stand-in for the maker's gallery picker library: the intent extra keys its gallery screens take.
 * GalleryTabActivity reads the title, multi-selection, selection limits and Done button keys; the
 * others (tabs, stickers tab, search icon, tab backgrounds, camera) are accepted and not used.
 * The second group of names are the same keys under the names the cut-paste screen uses.
 */
public class GalleryConstants {

	public static final String EXTRA_TITLE = "gallery.title";
	public static final String EXTRA_DONE_BTN_RES_ID = "gallery.done_btn_res_id";
	public static final String EXTRA_ENABLE_MULTI_SELECTION = "gallery.multi_selection";
	public static final String EXTRA_SELECTION_LIMIT_MIN = "gallery.selection_limit_min";
	public static final String EXTRA_SELECTION_LIMIT_MAX = "gallery.selection_limit_max";
	public static final String EXTRA_TABS_ENABLE = "gallery.tabs_enable";
	public static final String EXTRA_ENABLE_STICKERS = "gallery.enable_stickers";
	public static final String EXTRA_ID_SEARCH_ICON = "gallery.search_icon";
	public static final String EXTRA_ID_TAB_SELECTABLE_BG_RESOURCE = "gallery.tab_selected_bg";
	public static final String EXTRA_ID_TAB_BG_RESOURCE = "gallery.tab_bg";
	public static final String EXTRA_ENABLE_CAMERA = "gallery.enable_camera";
	public static final String EXTRA_SHOW_SEARCH = "gallery.show_search";

	public static final String EXTRA_MULTI_SELECT = EXTRA_ENABLE_MULTI_SELECTION;
	public static final String EXTRA_SHOW_STICKERS = EXTRA_ENABLE_STICKERS;
	public static final String EXTRA_SEARCH_ICON = EXTRA_ID_SEARCH_ICON;
	public static final String EXTRA_TAB_SELECTED_BACKGROUND = EXTRA_ID_TAB_SELECTABLE_BG_RESOURCE;
	public static final String EXTRA_SUBTAB_BACKGROUND = EXTRA_ID_TAB_BG_RESOURCE;
}
