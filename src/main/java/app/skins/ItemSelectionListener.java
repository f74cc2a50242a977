/*
 * Callback that SkinViewHolder calls with the adapter position of a tapped row.
 */
package app.skins;

public interface ItemSelectionListener{
    void onItemSelected(int position);
}
