/*
 * Holds one page of paint results: PaintDto items plus page number, size, offset, totals and
 * element count. Each accessor delegates to the nested page object and none creates it, so a
 * Paints whose page was never set throws NullPointerException on first use.
 */
package com.sytenex.apiclient.model;

import java.util.ArrayList;

public class Paints extends APIResponse {

    private Page page;

    public ArrayList<PaintDto> getItems() {
        return page.items;
    }

    /**
     * Replaces the list reference inside page; the previous list is not copied or merged.
     */
    public void setItems(ArrayList<PaintDto> items) {
        page.items = items;
    }

    public int getNumber() {
        return page.number;
    }

    public void setNumber(int number) {
        page.number = number;
    }

    public int getSize() {
        return page.size;
    }

    public void setSize(int size) {
        page.size = size;
    }

    public int getOffset() {
        return page.offset;
    }

    public void setOffset(int offset) {
        page.offset = offset;
    }

    public int getTotal() {
        return page.total;
    }

    public void setTotal(int total) {
        page.total = total;
    }

    public int getTotalPages() {
        return page.totalPages;
    }

    public void setTotalPages(int totalPages) {
        page.totalPages = totalPages;
    }

    public int getNumElements() {
        return page.numElements;
    }

    public void setNumElements(int numElements) {
        page.numElements = numElements;
    }

    /**
     * Non-static, so Page instances are tied to an enclosing Paints.
     */
    private class Page {
        private ArrayList<PaintDto> items;
        private int number;
        private int size;
        private int offset;
        private int total;
        private int totalPages;
        private int numElements;
    }
}
