/*
 * One uppercased word of a menu item name, with its start and end offsets in the name, a keypad
 * digit form of the word, and how many leading digits the current search matched. The digit form
 * is computed once in the constructor, and searched is the only field that changes after that.
 */
package hu.belsarel.waiter.list;

public class NamePiece {
    private String piece;
    private int startPosition, endPosition;
    /**
     * Number of leading digits matched by the last search. 0 means unmatched; otherwise getView
     * colors that many characters from startPosition.
     */
    private int searched;
    private String t9Piece;

    public NamePiece(String piece, int startPosition, int endPosition) {
        this.piece = piece;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.searched = 0;
        this.t9Piece = toT9(piece);
    }

    public String getPiece() {
        return piece;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public int getSearched() {
        return searched;
    }

    public void setSearched(int searched) {
        this.searched = searched;
    }

    public String getT9Piece() {
        return t9Piece;
    }

    /**
     * Maps each letter to its phone keypad digit, from 2 for A to C through 9 for W to Z, with the
     * accented vowels listed here on their base letter's key. Any other character, digits
     * included, is dropped. So "BEEF" gives "2333", "KÁVÉ" gives "5283" and "7UP" gives "87".
     */
    private String toT9(String text){
        String searchFor = text.toUpperCase();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < searchFor.length(); i++) {
            Character character = searchFor.charAt(i);
            if(character == 'A' || character == 'Á' || character == 'B' || character == 'C'){
                builder.append("2");
            }else if(character == 'D' || character == 'E' || character == 'É' || character == 'F'){
                builder.append("3");
            }else if(character == 'G' || character == 'H' || character == 'I' || character == 'Í'){
                builder.append("4");
            }else if(character == 'J' || character == 'K' || character == 'L'){
                builder.append("5");
            }else if(character == 'M' || character == 'N' || character == 'O'|| character == 'Ó' || character == 'Ö' || character == 'Ő'){
                builder.append("6");
            }else if(character == 'P' || character == 'Q' || character == 'R' || character == 'S'){
                builder.append("7");
            }else if(character == 'T' || character == 'U' || character == 'Ú' || character == 'Ü' || character == 'Ű' || character == 'V'){
                builder.append("8");
            }else if(character == 'W' || character == 'X' || character == 'Y' || character == 'Z'){
                builder.append("9");
            }else {
                builder.append("");
            }
        }
        return builder.toString();
    }
}
