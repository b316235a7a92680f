/*
 * Receiver for the mark string DialogMark picks, along with the caller's request code.
 */
package info.androidx.lovelycalenf;

/**
 * マーク選択用
 */
public interface DialogMarkImple {
    public abstract void execMark(String strMark,int intRet);
}
