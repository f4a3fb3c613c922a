/*
 * Represents one page of program results: ProgramDto items and the numbers describing the page's
 * place in the full result set. All accessors pass straight through to the nested page field,
 * which must already be set, since no code here creates it.
 */
package com.sytenex.apiclient.model;

import java.util.ArrayList;

public class Programs extends APIResponse {

    private Page page;

    /**
     * Hands out the live list held by page, so adding or removing entries changes this response.
     */
    public ArrayList<ProgramDto> getItems() {
        return page.items;
    }

    public void setItems(ArrayList<ProgramDto> items) {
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
     * Inner rather than static, so it cannot exist without a Programs instance.
     */
    private class Page {
        private ArrayList<ProgramDto> items;
        private int number;
        private int size;
        private int offset;
        private int total;
        private int totalPages;
        private int numElements;
    }
}
