package card;

/**
 * A card view on the home screen. The drag view lifts cards by a larger step than icons and never
 * gives them the menu-mode dip. No view of this launcher is a card yet.
 */
public interface CardItemView {
}
