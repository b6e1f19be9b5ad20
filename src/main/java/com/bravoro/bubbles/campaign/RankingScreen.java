/*
 * Shows the end-of-level scoreboard. The constructor builds the sprites and looping tweens, sorts
 * the player panels, posts the level score to a ranking server and routes remote input to the
 * panels. Each render frame then goes to the menu, moves to the next or the same level on confirm,
 * or draws the scene. The server reply arrives later in rankingData; render saves it once and
 * draws its rows on every frame. While the bubble row is active, a fade layer covers the board and
 * the panels are drawn above it.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.net.HttpParametersUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.bravoro.bubbles.BubbleGame;
import com.bravoro.bubbles.BubbleRow;
import com.bravoro.bubbles.CompletionListener;
import com.bravoro.bubbles.MainMenuScreen;
import com.bravoro.bubbles.Player;

import bravoro.sbrc.SessionFactory;

import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankingScreen implements Screen{
	
	/**
	 * Shared across screens; render sets it to the rank of the server row whose uuid matches this
	 * device and leaves it unchanged when no row matches.
	 */
	public static int playerRank=0;
	
	/**
	 * Picks the head sprites, the banner and marker drawn, and whether confirm goes to the next
	 * level or restarts this one.
	 */
	private final boolean alive;//该关卡是否成功
	
	private final CampaignScreen levelScreen;//记录最后一关的screen
	private final BubbleGame game;//记录game主类
	private final SpriteBatch batch;
	
	private final Vector2 rankingTextPosition=new Vector2(653, 506);//排名数字位置
	private final Vector2 titlePosition=new Vector2(1140, 503);
	
	/**
	 * Origin for the board; offsets are added to copies of it. Example: the level badge lands at
	 * (519 + 387, 187 + 658) = (906, 845).
	 */
	private static final Vector2 basePosition=new Vector2(519,186f+1);//底盘position
	private static final Vector2 headOffset=new Vector2(387f,658);//等级的偏移值
	private static final Vector2 rankOffset=new Vector2(418f+143, 374-63);
	/**
	 * Final-score digits start at basePosition plus this offset, i.e. (879, 777).
	 */
	private static final Vector2 labelOffset=new Vector2(360f, 590);
	/**
	 * render indexes these with count - i - 1, so the two entries cover rosters of one or two
	 * panels.
	 */
	private static final Vector2[] slotPositions={//底下积分板的偏移值
		new Vector2(224f , 310 ),
		new Vector2(284f , 310 ),
		};
	private static final Vector2[] slotPositionsShadow={//底下积分板需要的阴影偏移值
		new Vector2(224-3, 310-3),
		new Vector2(284-3, 310-3),
		};
	private static final Vector2[] slotPositionsHighlight={//底下积分板需要的高亮偏移值
		new Vector2(216.5f, 302.5f),
		new Vector2(276.5f, 302.5f),
		};
	
	/**
	 * Bubble centres; the constructor moves each by a whole number from -50 to 50 on both axes.
	 */
	private static final Vector2[] bubbleSpawnPoints = new Vector2[] {
		new Vector2(500f, 600f),
		new Vector2(1000f, 350f),
		new Vector2(1500f, 750f)
	};
	
	/**
	 * Runs every tween started here, including BubbleRow's; render advances it only on frames that
	 * take the drawing branch.
	 */
	private final TweenManager actions = new TweenManager();
	private final Sprite backdrop;//背景
	private final Sprite overlay;//黑色中间一块背景
	private final Sprite basePlate;//底盘
	private final Sprite fadeOverlay;//丢球时的遮罩
	private final Sprite levelBadge;//显示等级
	private final Sprite defeatBanner;//输了背景
	private final Sprite victoryBanner;//赢了背景
	private final Sprite yellowHead;//黄色头像
	private final Sprite yellowBottom;//黄色底座
	private final Sprite blueHead;//蓝色头像
	private final Sprite blueBottom;//蓝色底座
	private final Vector2 labelPosition;
	final Array<Sprite> bubbles;
	/**
	 * Kept by reference and sorted in place by the constructor; MessageRouter gets the same array,
	 * so the dispatch tasks search it in sorted order.
	 */
	private final Array<PlayerPanel> entries;
	private final BubbleRow bubbleRow;
	final ArrayList<String> playerIds;
	private final int level;
	private boolean rankingSaved;//服务器返回的排名数据是否已处理
	/**
	 * Stays null until RankingResponseListener fills it; render treats null as no reply yet.
	 */
	JsonValue rankingData;//服务器返回的json格式的排名数据
	
	/**
	 * Counts the panels whose isValid() holds; it becomes BubbleRow's first argument.
	 */
	private int validPlayerCount;
	private String playerUuid;//本机设备标识
	
	/**
	 * Sorting entries here also changes the order the caller sees, since the array is not copied.
	 */
	public RankingScreen(Array<PlayerPanel> entries, CampaignScreen levelScreen, boolean alive) {
		this.alive = alive;
		this.entries = entries;
		this.levelScreen = levelScreen;
		game = levelScreen.getGame();
		rankingSaved=false;
		batch = game.batch;
		//准备背景
        backdrop = new Sprite(Assets.backgroundRegion);
        backdrop.setSize(1920f, 1080f);
        //准备黑色底
        overlay = new Sprite(Assets.overlay);
        overlay.setSize(1920, 1080);
        overlay.setPosition(0, 0);
        //准备底盘
        basePlate = new Sprite(Assets.basePlate);
        basePlate.setPosition(basePosition.x, basePosition.y);
        //准备遮罩
        fadeOverlay = new Sprite(Assets.overlay);
        // The fade layer reuses the overlay texture but is drawn only while the bubble row is
        // active, above the board and heads.
        fadeOverlay.setSize(1920f, 1080f);
        fadeOverlay.setPosition(0, 0);
        //准备关卡显示
        level = levelScreen.getLevel();
        levelBadge = new Sprite(Assets.getLevelRegion(level));
        // cpy keeps the static basePosition intact, because Vector2.add changes its receiver.
        final Vector2 headPos = basePosition.cpy().add(headOffset);
        levelBadge.setPosition(headPos.x, headPos.y);
        labelPosition = basePosition.cpy().add(labelOffset);
        Assets.titleFont.setColor(Color.WHITE);
        //准备蓝黄脑袋
        if(alive)
        {
        	yellowHead = new Sprite(Assets.getRegion("yellow_head"));
        }
        else{
        	yellowHead = new Sprite(Assets.getRegion("yellow_dead_head"));
        }
        // Head textures follow alive: living heads after a success, dead heads otherwise.
        yellowHead.setPosition(3, 622);
        yellowBottom = new Sprite(Assets.getRegion("yellow_bottom_sc"));
        yellowBottom.setPosition(36+3, 552+10);
        if(alive)
        {
        	blueHead = new Sprite(Assets.getRegion("blue_head"));
        }
        else{
        	blueHead = new Sprite(Assets.getRegion("blue_dead_head"));
        }
        blueHead.setPosition(1685, 615);
        blueBottom = new Sprite(Assets.getRegion("blue_bottom_sc"));
        blueBottom.setPosition(1668, 536);
        //让底座上下浮动
        Timeline.createSequence()
        .push(Tween.to(yellowBottom, SpriteAccessor.POSITION, 1.0f)
		.target(yellowBottom.getX(), yellowBottom.getY()-6))
		.repeatYoyo(-1, 0.0f).start(this.actions);
		// Like the yellow base above, the blue base bobs 6 px down and back each second without
		// end: repeatYoyo(-1, 0) repeats forever and plays every other pass backwards.
		Timeline.createSequence()
		.push(Tween.to(blueBottom, SpriteAccessor.POSITION, 1.0f)
		.target(blueBottom.getX(), blueBottom.getY()-6))
		.repeatYoyo(-1, 0.0f).start(this.actions);
        //准备漂浮气泡
        bubbles=new Array<Sprite>();
        // Example: spawn point (500, 600) with jitter (-20, 35) puts a bubble at (480, 635),
        // starting at a scale from 0.6 up to 0.8.
        for(Vector2 k:bubbleSpawnPoints){
			final int eX = MathUtils.random(100) - 50;
			final int eY = MathUtils.random(100) - 50;
			final Vector2 spawnPt = k.cpy().add(eX, eY);
			final Sprite sprite = new Sprite(Assets.spawnRegion);
			sprite.setPosition(spawnPt.x, spawnPt.y);
			sprite.setScale(MathUtils.random(0.2f)+0.6f);
			bubbles.add(sprite);
			// Each bubble draws its own values, duration between 2 and 4 and scaleStart between 0.4
			// and 0.6, so the bubbles do not move in step.
			final float duration = MathUtils.random(2.0f)+2.0f;
			final float scaleStart = MathUtils.random(0.2f)+0.4f;
			// Scale and alpha run in parallel, so the bubble shrinks toward scaleStart while
			// fading out, then grows and fades back in, forever.
			Timeline.createSequence()
			.beginParallel()
			.push(Tween.to(sprite, SpriteAccessor.SCALE, duration).target(scaleStart, scaleStart)).push(Tween.to(sprite, SpriteAccessor.ALPHA, duration).target(0.0f))
			.end().repeatYoyo(-1, 0.0f).start(this.actions);
		}
        //准备输赢横幅
        defeatBanner = new Sprite(Assets.defeatBanner);
        CampaignUtils.centerSprite(defeatBanner, new Vector2(600f, 930), 1);
        victoryBanner = new Sprite(Assets.victoryBanner);
        CampaignUtils.centerSprite(victoryBanner, new Vector2(600f, 930), 1);
        // Both banners start invisible and enlarged; the timelines below shrink them to scale 1
        // and fade them in 0.2 s after the screen opens, and render draws only the one matching
        // alive.
        victoryBanner.setAlpha(0);
        victoryBanner.scale(1.2f);
        defeatBanner.setAlpha(0);
        defeatBanner.scale(1.2f);
        Timeline.createSequence()
			.pushPause(0.2f)
			.beginParallel()
			.push(Tween.to(defeatBanner, SpriteAccessor.SCALE, 0.5f).target(1.0f, 1.0f).ease(Quad.OUT))
			.push(Tween.to(defeatBanner, SpriteAccessor.ALPHA, 0.5f).target(1.0f))
			.end().start(this.actions);
		savePlayerNames();
		Timeline.createSequence().pushPause(0.2f)
		.beginParallel().push(Tween.to(victoryBanner, SpriteAccessor.SCALE, 0.5f).target(1.0f, 1.0f).ease(Quad.OUT))
		.push(Tween.to(victoryBanner, SpriteAccessor.ALPHA, 0.5f).target(1.0f))
		.end().start(this.actions);
		savePlayerNames();
        //准备玩家列表
        validPlayerCount = 0;
        // playerIds holds device IDs in the order received, before sorting. Restart and next level
        // pass this list on.
        playerIds = new ArrayList<String>();
        // Panels are added as Player values, so BubbleRow receives the panels themselves in their
        // original order.
        final ArrayList<Player> players = new ArrayList<Player>();
        for (final PlayerPanel panel : this.entries) {
			players.add(panel);
			playerIds.add(panel.id);
			// Every panel goes into players and playerIds, but only valid ones are counted.
			if (panel.isValid()) {
				++validPlayerCount;
			}
		}
        // Sorting happens after players and playerIds are filled, so those keep the original order
        // while show and render use the sorted order.
        entries.sort();
		for (final PlayerPanel p : this.entries) {
			p.show(this,alive);
		}
		// BubbleRow shares this screen's TweenManager, so its animations move only when render
		// calls actions.update.
		bubbleRow = new BubbleRow(validPlayerCount, 1.0f, players, this.actions);
        
		//向服务器发送用户成绩等信息
		//name是用户名，rankingData是服务器返回的排名数据
		String name="";
		playerUuid="";
		// The upload name is one nickname, or two joined by a comma; a panel with id "LegacyRc"
		// gets a fixed label and an empty nickname gets the default from nameOrDefault. Rosters of
		// any other size send an empty name.
		if(this.entries.size==1){
			if(this.entries.get(0).id.equals("LegacyRc"))
			{
				name="普通遥控";
			}
			else{
				name=nameOrDefault(this.entries.get(0).nickname);
			}
		}else if(this.entries.size==2){
			String name0="";
			String name1="";
			
			if(this.entries.get(0).id.equals("LegacyRc"))
			{
				name0="普通遥控";
			}
			else{
				name0=nameOrDefault(this.entries.get(0).nickname);
			}
			if(this.entries.get(1).id.equals("LegacyRc")){
				name1="普通遥控";
			}
			else{
				name1=nameOrDefault(this.entries.get(1).nickname);
			}
			// Example: nicknames A and B become "A,B".
			name=name0+","+name1;
			System.out.println(name);
		}
		Preferences prefs = Gdx.app.getPreferences("device");
		// render compares this value with each ranking row's uuid to find this device's entry.
		playerUuid=prefs.getString("md5");
		// Score and level go as decimal strings; the reply comes back through
		// RankingResponseListener into rankingData.
		postScore(name,playerUuid,String.valueOf(this.levelScreen.getScore()),String.valueOf(this.levelScreen.getLevel()));
		
		// Remote input is routed only when the sbrc service exists; the new session factory's
		// router hands swipes and taps to the sorted entries.
		if (game.sbrc != null) {
			game.sbrc.setFactory(SessionFactory.create(new MessageRouter(
					this, entries)));
		}
		/*
		 * 停止主页BGM，播放该界面的BGM
		 */
		com.bravoro.bubbles.Assets.defaultMusic.stop();
		// dispose stops this track again on every way out of the screen.
		com.bravoro.bubbles.Assets.scoreboardMusic.play();
	}
	private void drawBubbleRow(final SpriteBatch sb) {
		this.bubbleRow.draw(sb);
	}
	//传输数据至服务器
	private void postScore(String username,String uuid,String score,String scenename){
		Net.HttpRequest httpPost = new Net.HttpRequest("POST");
		// The ranking.url system property, when set, replaces the built-in address.
		httpPost.setUrl(System.getProperty("ranking.url", "http://scores.example/ranking/"));		
		Map<String,String> parameters = new HashMap<String,String>();
		parameters.put("username",username);
		parameters.put("uuid",uuid);
		parameters.put("score",score);
		parameters.put("scene",scenename);
		System.out.println("name"+username+"uuid"+uuid+"score"+score);
		// convertHttpParameters form-encodes the map as key=value pairs joined by &, in the
		// HashMap's iteration order.
		String content=HttpParametersUtils.convertHttpParameters(parameters);
		httpPost.setContent(content);
		// sendHttpRequest returns at once; the listener runs later, when the response arrives.
		Gdx.net.sendHttpRequest(httpPost, new RankingResponseListener(this));
	}
    /**
     * Concatenates every nickname with no separator, e.g. A and B give "AB", and hands the result
     * to Assets.
     */
    private void savePlayerNames() {
		final StringBuffer buf = new StringBuffer();
		for (final PlayerPanel e : this.entries) {
			buf.append(e.nickname);
		}
		Assets.setPlayerNames(buf.toString());
	}
    /**
     * name must not be null; only the exact empty string is replaced by the default label.
     */
    private String nameOrDefault(final String name) {
		return (name.equals("")) ? "好连遥控" : name;
	}
    //进入Menu
    public void goToMenu(){
    	dispose();
		game.setScreen(new MainMenuScreen(game));
    }
    public void addBubble(final Player player) {
		this.bubbleRow.onBubbleSelected(player);
	}
    /**
     * A hit starts the bubble row only while it is idle; hits during a running row are ignored.
     */
    public void onBubbleHit(final Player player, final String iconName, final CompletionListener onConfirmed) {
		if (!this.bubbleRow.isActive()) {
			this.bubbleRow.start(player, iconName, onConfirmed);
		}
	}
    /*
     *重新开启本关卡
     */
    public void restartLevel(final String name) {
		this.dispose();
		// Replays the same level with playerIds in their original, unsorted order.
		this.game.setScreen(new CampaignScreen(this.game, this.level, this.playerIds,true));
	}
    public void removeBubble(final Player player) {
		this.bubbleRow.onBubbleCleared(player);
	}
    /*
     *开启下一关，最多到第10关
     */
    public void nextLevel(final String s) {
		this.dispose();
		// Example: level 4 goes to 5, and level 10 stays at 10.
		final int nextLevel = Math.min(10, this.level + 1);
		this.game.setScreen(new CampaignScreen(this.game, nextLevel, this.playerIds,true));
	}
	@Override
	public void dispose() {
		// goToMenu, restartLevel and nextLevel all call this, so each exit releases the finished
		// level's screen and stops the scoreboard music.
		levelScreen.dispose();
		com.bravoro.bubbles.Assets.scoreboardMusic.stop();
	}
	@Override
	public void hide() {
	}
	@Override
	public void pause() {
	}
	@Override
	public void render(final float dt) {
		// Keys are polled with isKeyPressed before any drawing; a frame that leaves the screen
		// draws nothing and skips the tween update.
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)||Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
			this.goToMenu();
		} else if (Gdx.input.isKeyPressed(Input.Keys.DPAD_CENTER)||Gdx.input.isKeyPressed(Input.Keys.ENTER)) {
			if(alive){
				this.nextLevel("LegacyRc");
			}else{
				this.restartLevel("LegacyRc");
			}
		}else{
			// The reply is saved to Assets once, on the first frame after rankingData appears;
			// drawing still reads rankingData every frame.
			if(!rankingSaved){
				if(rankingData!=null){
					rankingSaved=true;
		        	System.out.println(rankingData.toString());
					Assets.saveRanking(rankingData.toString());
				}
			}
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT| GL20.GL_DEPTH_BUFFER_BIT);
			batch.begin();
			//绘制背景
			backdrop.draw(batch);
			//绘制排行榜黑色板底
            this.overlay.draw(batch);
            //绘制漂浮气泡
            for (final Sprite k : this.bubbles) {
    			k.draw(batch);
    		}
            //绘制积分板底盘
            this.basePlate.draw(batch);
            //绘制关卡等级
			this.levelBadge.draw(batch);
            //绘制输赢横幅、标志
			if (!alive) {
				defeatBanner.draw(batch);
	            batch.draw(Assets.defeatMarker,1204, 804);
	        }else{
	            victoryBanner.draw(batch);
	            batch.draw(Assets.victoryMarker,1204, 804);
			}
            //绘制最后一关的最终分数
			final TextureRegion[] digits=Assets.getScoreRegions(this.levelScreen.getScore());
			// Digits are drawn at 1/1.4 of their region size and spaced by that scaled width, e.g.
			// 70 px wide digits sit 50 px apart.
			for(int i=0;i<digits.length;i++){
				game.batch.draw(digits[i], labelPosition.x+digits[i].getRegionWidth()*i/1.4f, labelPosition.y, digits[i].getRegionWidth()/1.4f, digits[i].getRegionHeight()/1.4f);
			}
			/*
			 * 丢球未进行时绘制所有玩家
			 */
            final int count = this.entries.size;
            // With the bubble row idle, panels draw here, beneath the heads; while it is active
            // they draw later, above the fade layer.
            if (!this.bubbleRow.isActive()) {
                for (int i = 0; i < count; ++i) {
                    final Vector2 vec = basePosition.cpy().add(slotPositions[count - i - 1]);
                    final Vector2 vector = basePosition.cpy().add(slotPositionsShadow[count - i - 1]);
                    final Vector2 vector2 = basePosition.cpy().add(slotPositionsHighlight[count - i - 1]);
                    this.entries.get(i).render(this.batch, dt);
                }
            }
            Assets.labelFont.setColor(Color.BLACK);
            Assets.labelFont.draw(batch, "", 865f, 528f);
            if(rankingData!=null){
            	// Each ranking row sits 80 px below the previous one: the rank digits of row i are
            	// at y = 673 - 80i, so row 0 is at 673 and row 3 at 433.
            	for(int i=0;i<rankingData.get("ranking").size;i++){//计算一共有几个排名
            		final Sprite rankSprites[]=Assets.digitSprites(rankingData.get("ranking").get(i).getInt("rank"));
                    // This extra sprite is placed just right of the rank digits and takes the same
                    // color as them.
                    final Sprite sprite = new Sprite(Assets.digitRegions[10]);
                    for(int j=0;j<rankSprites.length;j++){
                        //遍历自己的排名是多少黑色或者白色区别。
                        if(rankingData.get("ranking").get(i).getString("uuid").equals(playerUuid)){
                        	rankSprites[rankSprites.length-j-1].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        	sprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        	/*
                        	 * 记录本机的排名
                        	 */
                        	playerRank=rankingData.get("ranking").get(i).getInt("rank");
                        }else{
                        	rankSprites[rankSprites.length-j-1].setColor(Color.BLACK);
                        	sprite.setColor(Color.BLACK);
                        }
                        // Digits are placed right to left from x = 653. Example: for rank 12, the
                        // 2 lands at 653 and the 1 one digit width to its left.
                        rankSprites[rankSprites.length-j-1].setPosition(rankingTextPosition.x-j*rankSprites[j].getWidth(), 513+160-i*80);
                        rankSprites[rankSprites.length-j-1].draw(batch);//排名
                        
                    }
                    sprite.setPosition(rankingTextPosition.x+rankSprites[0].getWidth(), 513+160-i*80);
                    sprite.draw(batch);
                    // Names are drawn only when nameFont is loaded; the green tag is drawn at
                    // scale 0.8, and the scale is set back to 1 so the name after it draws at full
                    // size.
                    if(Assets.nameFont!=null){
                    	if(rankingData.get("ranking").get(i).getString("uuid").equals(playerUuid)){
                    		Assets.nameFont.setColor(Color.GREEN);
                    		Assets.nameFont.getData().setScale(0.8f);
                    		Assets.nameFont.draw(this.batch, "(本机最高)", 690f, 513+180-i*80);
                    		Assets.nameFont.getData().setScale(1f);
                    	}else{
                    		Assets.nameFont.setColor(Color.BLACK);
                    	}
                    	Assets.nameFont.draw(this.batch, rankingData.get("ranking").get(i).getString("username"), 805f, 515+180-i*80);//每行名称
                    }
                    // The score icon sits at x 1130, and the score digits run left to right from x
                    // 1195, first digit leftmost.
                    batch.draw(Assets.scoreIconRegion, 1130,485+180-i*80);
                    final Sprite scoreSprites[]=Assets.digitSprites(rankingData.get("ranking").get(i).getInt("score"));//分数
                    for(int j=0;j<scoreSprites.length;j++){
                        //遍历分数的每一位
                        if(rankingData.get("ranking").get(i).getString("uuid").equals(playerUuid)){
                        	scoreSprites[j].setColor(1.0f, 1.0f, 1.0f, 1.0f);
                        }else{
                        	scoreSprites[j].setColor(Color.BLACK);
                        }
                        scoreSprites[j].setPosition(1195+j*scoreSprites[j].getWidth(), 490+180-i*80);
                        scoreSprites[j].draw(batch);
                    }
                }
            }
            //绘制玩家头像
            this.yellowBottom.draw(batch);
            this.yellowHead.draw(batch);
            this.blueBottom.draw(batch);
            this.blueHead.draw(batch);
            
            //丢球进行时绘制遮罩、玩家和小球
            if (this.bubbleRow.isActive()) {
            	// The fade layer dims everything drawn so far; the panels and the bubble row then
            	// draw above it.
            	this.fadeOverlay.draw(batch);
            	for (int i = 0; i < count; ++i) {
                    final Vector2 vec = basePosition.cpy().add(slotPositions[count - i - 1]);
                    final Vector2 vector = basePosition.cpy().add(slotPositionsShadow[count - i - 1]);
                    final Vector2 vector2 = basePosition.cpy().add(slotPositionsHighlight[count - i - 1]);
                    this.entries.get(i).render(this.batch, dt);
                }
            	this.drawBubbleRow(batch);
            }
			batch.end();
			// Tweens advance after drawing, and only on frames that reach this branch.
			actions.update(dt);
		}
	}
	@Override
	public void resize(int width, int height) {
	}
	@Override
	public void resume() {
	}
	@Override
	public void show() {
	}
}
