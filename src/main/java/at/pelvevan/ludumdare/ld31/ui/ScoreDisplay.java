/*
 * Receives the current score and an all-time highscore to show.
 */
package at.pelvevan.ludumdare.ld31.ui;

public interface ScoreDisplay {

    void setScore(int score);
    void initAllTimeHighscore(int highscore);

}
