/*
 * libGDX game that queues assets in create, advances loading one step per frame in render, and
 * switches to a GameScreen once loading finishes; the loaded flag makes sure that screen is
 * created only once.
 */
package velnelia.fishgame.game;

import com.badlogic.gdx.Game;

import velnelia.fishgame.game.screen.GameScreen;

/**
 * 游戏入口：加载资源后进入钓鱼界面
 */
public class SeeBobberGame extends Game {
    private SeeBobberInterface gameIntf;
    private boolean loaded = false;

    @Override
    public void create() {
        Assets.queueLoading();
    }

    @Override
    public void render() {
        // 资源加载完成前每帧推进加载
        if (!loaded) {
            // Returns before super.render, so nothing is drawn until every queued asset is in.
            if (!Assets.update()) return;
            loaded = true;
            Assets.load();
            setScreen(new GameScreen(this));
        }
        super.render();
    }

    @Override
    public void dispose() {
        super.dispose();
        if (getScreen() != null) getScreen().dispose();
        // Assets are released only if loading finished, matching the single Assets.load call.
        if (loaded) Assets.dispose();
    }

    public SeeBobberInterface getGameIntf() {
        return gameIntf;
    }

    public void setGameIntf(SeeBobberInterface gameIntf) {
        this.gameIntf = gameIntf;
    }

    /**
     * 当前界面是钓鱼界面时返回它，否则为 null
     */
    public GameControlInterface getGameControlInterface() {
        if (getScreen() instanceof GameControlInterface) return (GameControlInterface) getScreen();
        return null;
    }
}
