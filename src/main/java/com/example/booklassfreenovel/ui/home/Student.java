/*
 * Plain holder for one book row: five string fields, each with a getter and a setter that store
 * and return the value unchecked.
 */
package com.example.booklassfreenovel.ui.home;

/**
 * 首页书籍列表的一行：编号、书名、简介、作者、封面
 */
public class Student {
    /**
     * Every field, the ID and the image included, is kept as text and stays null until its setter
     * is called.
     */
    private String bookID;
    private String bookName;
    private String bookDesc;
    private String bookWriter;
    private String bookImage;

    public String getbookID() { return bookID; }
    public void setbookID(String bookID) { this.bookID = bookID; }
    public String getbookName() { return bookName; }
    public void setbookName(String bookName) { this.bookName = bookName; }
    public String getbookDesc() { return bookDesc; }
    public void setbookDesc(String bookDesc) { this.bookDesc = bookDesc; }
    public String getbookWriter() { return bookWriter; }
    public void setbookWriter(String bookWriter) { this.bookWriter = bookWriter; }
    public String getbookImage() { return bookImage; }
    public void setbookImage(String bookImage) { this.bookImage = bookImage; }
}
