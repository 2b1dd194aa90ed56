/*
 * Click listener for a SearchInAppBar. Kind 0 clears the search and kind 1 reshows the field and
 * reports the search as closed. Both then notify the bar's listener if one is set.
 */
package unnamed;

import android.view.View;

import com.prinora.maps.component.SearchInAppBar;

public final class SearchBarClickListener
    implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public SearchBarClickListener(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        SearchInAppBar.SearchListener listener;
        switch (this.kind) {
            case 0: {
                // The field is hidden only in the PEOPLE view type. In other views it stays
                // visible and only the listener is told.
                if(((SearchInAppBar)this.owner).getViewType() == SearchInAppBar.ViewType.PEOPLE) {
                    ((SearchInAppBar)this.owner).hideSearchField();
                }

                // Read at click time. With no listener the bar still changes its field, but nobody
                // is notified.
                listener = ((SearchInAppBar)this.owner).listener;
                if(listener == null) {
                    return;
                }

                listener.onSearchCleared();
                return;
            }
            case 1: {
                int defaultValue = SearchInAppBar.NO_REQUEST;
                ((SearchInAppBar)this.owner).showSearchField(true);
                listener = ((SearchInAppBar)this.owner).listener;
                if(listener == null) {
                    return;
                }

                listener.onSearchClosed();
                return;
            }
        }

        // Kinds other than 0 and 1 throw a NullPointerException.
        throw null;
    }
}
