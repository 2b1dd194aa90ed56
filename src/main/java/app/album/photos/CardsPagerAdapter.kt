package app.album.photos

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class CardsPagerAdapter(private var cards: ArrayList<CardItem>,
                        fm: FragmentManager): FragmentStatePagerAdapter(fm) {

    var position =  0
    var offset:Int = 0
    var limit:Int = 0

    override fun getCount() = cards.size

    /**
     * Builds a new CardFragment per page and hands it this adapter. FragmentStatePagerAdapter may
     * destroy pages and call this again for the same position.
     */
    override fun getItem(position: Int): Fragment {
        val cardItem: CardItem = this.cards[position]
        return CardFragment.newInstance(cardInstance = cardItem, cardsPagerAdapter = this)
    }

    data class CardItem(val message:String, val iconResId: Int)
}
