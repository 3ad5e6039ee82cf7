package unnamed;

public class ActionMenu {
    private GameClock clock;
    private GameScreenBase screen;

    public ActionMenu(GameClock clock, GridBase grid, OverlayScene view, GameScreenBase screen, Object owner) {
        this.clock = clock;
        this.screen = screen;
    }

    // Ends the level: the clock stops and the screen opens its menu.
    public void show() {
        clock.halt();
        screen.openMenu();
    }
}
