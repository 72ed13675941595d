package ebook.bean;

/**
 * A book of the e-book list (CallBack.BookCallBack).
 */
public class BookInfo {
}
