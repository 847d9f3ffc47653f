/*
 * Holds one quiz question as plain strings: its text, the four options, the right answer and the
 * difficulty. All are set once by the constructor and only read back through getters, since no
 * setter exists.
 */
package com.oblerex.bilenkazanir.Models;

public class Quiz {
    private String quiz, answerA, answerB, answerC, answerD, rightAnswer, difficultyDegree;

    public String getQuiz(){
        return quiz;
    }

    public String getAnswerA(){
        return answerA;
    }

    public String getAnswerB(){
        return answerB;
    }

    public String getAnswerC(){
        return answerC;
    }

    public String getAnswerD(){
        return answerD;
    }

    public String getRightAnswer(){
        return rightAnswer;
    }

    public String getDifficultyDegree(){
        return difficultyDegree;
    }

    /**
     * Takes the seven values in field order; nothing is checked, so null or empty values are
     * stored as given.
     */
    public Quiz(String quiz, String answerA, String answerB, String answerC, String answerD, String rightAnswer, String difficultyDegree){
        this.quiz = quiz;
        this.answerA = answerA;
        this.answerB = answerB;
        this.answerC = answerC;
        this.answerD = answerD;
        this.rightAnswer = rightAnswer;
        this.difficultyDegree = difficultyDegree;
    }
}
