package ebook.ui;

import android.app.Fragment;

/**
 * 电子书页。MainActivity只创建并保存它（GetEbookFragment），底部标签里没有它，所以它没有自己的界面。
 */
public class EBookFragment extends Fragment {
}
