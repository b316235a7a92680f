/*
 * Callback interface whose two methods both receive the caller's integer request code.
 */
package info.androidx.lovelycalenf;

public interface DialogCalcImple {
    public abstract void execCalc(String period,String todoname,int intRet);
    public abstract void backCalc(int intRet);
}
