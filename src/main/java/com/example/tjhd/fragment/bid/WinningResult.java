/*
 * Holds one row of a score comparison as plain strings: a fixed title plus two score values that
 * can be replaced through setters after construction. Nothing is parsed or checked, so each string
 * is shown exactly as given.
 */
package com.example.tjhd.fragment.bid;

/** One score of the evaluation table: the winner's and my unit's value. */
public class WinningResult {
    private final String title;
    private String middle_score;
    private String my_score;

    public WinningResult(String title, String middle_score, String my_score) {
        this.title = title;
        this.middle_score = middle_score;
        this.my_score = my_score;
    }

    public String getTitle() {
        return title;
    }

    public String getMiddle_score() {
        return middle_score;
    }

    public void setMiddle_score(String middle_score) {
        this.middle_score = middle_score;
    }

    public String getMy_score() {
        return my_score;
    }

    public void setMy_score(String my_score) {
        this.my_score = my_score;
    }
}
