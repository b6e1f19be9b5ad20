/*
 * Drives one player's rotating ball shooter. It holds an aim angle limited to -60..60 degrees, a
 * ready bubble on the arm and a next bubble in the rim, and turns a shot into a Box2D bullet body.
 * attach must run first: it stores the panel and registers keyboard input, plus touch input for
 * player 1, which changes angle and calls shoot. shoot plays a short squash tween whose callback
 * calls launchBall; launchBall spawns the body, moves next into ready and picks a new next. Each
 * frame, render advances the tweens, syncs the flying ball to its body and draws; updateHeads
 * slides head and chest art in, and drawReadyEffect runs a pan-driven ready animation before play,
 * with head positions and arrival flags held in statics shared by all instances.
 */
package com.bravoro.bubbles.campaign;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.TimeUtils;
import com.bravoro.bubbles.Bubble;
import bravoro.sbrc.events.GestureState;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.SwipeEvent;
import aurelienribon.tweenengine.Timeline;
import a.a.SpriteAccessor;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

public class Launcher {
    
    /**
     * Holds both tweens this launcher starts, the chest bob and the shot squash; neither moves
     * until render calls update on it.
     */
    private final TweenManager              mActionManager       = new TweenManager();
    /**
     * Centre of the ready animation and ready mark, set only for players 1 and 2 and left at 0,0
     * otherwise.
     */
    private final Vector2                   mReadyAnimPosition   = new Vector2();

    /**
     * Selects the key set in LauncherKeyTypedAdapter; only player 1 gets touch input, and only
     * players 1 and 2 get head art.
     */
    public final int playerNumber; // 1-4
    
    final CampaignScreen game;
    
    private final String colorName;
    
    /**
     * Fixed at -60 and 60 by the constructor. Angle 0 points right and positive values turn
     * upward, following launchBall's cos and sin.
     */
    final int minAngle, maxAngle;
    
    /**
     * degrees
     */
    float angle;
    
    /**
     * Ready animation time in seconds; -1 means not started, and drawReadyEffect draws frames only
     * once it is 0 or more.
     */
    private float animationTime;
    private float animationStep;                            // 每次animation增加的时间
    private int frameCount;//用来记录动画改变次数
    /**
     * Opacity of the head and chest backgrounds in drawReadyEffect, kept in 0..1; a step of 1/70
     * per call fades them out over 70 calls.
     */
    private float alpha;
    private float alphaStep;                            // 每次alpha增加的时间

    private Image headImage;// 用来放置leader face的图片
    private Image bottomImage;// 用来放置leader 胸部的图片
    private Vector2 headImagePosition;
    private Vector2 bottomImagePosition;
    private TextureRegion headRegion;// 用来放置leader face变成矩形之后的region
    private TextureRegion bottomRegion;// 用来放置leader 胸部变成矩形之后的region
    private TextureRegion shooterRegion;// 用来放置leader 手臂变成矩形之后的region
    
    /**
     * 眼睛的区域
     */
    private TextureRegion eyeRegion;

    /**
     * Shared by every launcher: the player 2 branch of updateHeads also moves the yellow
     * positions, and each constructor resets both arrival flags.
     */
    public static Vector2 yellowHeadPosition;
    public static Vector2 blueHeadPosition;
    public static Vector2 yellowBottomPosition;
    public static Vector2 blueBottomPosition;
    public static boolean yellowHeadArrived;
    public static boolean blueHeadArrived;

    /**
     * bottom的绘制位置
     */
    private static final Vector2 BOTTOM_OFFSET = new Vector2(-12, -64);

    /**
     * Added to the base position to get center, the pivot for aiming, the shot start point and the
     * touch angle.
     */
    private static final Vector2 CENTER_OFFSET = new Vector2(100, 100);
    /**
     * rim 规则图形 center的位置
     */
    private static final Vector2 RIM_OFFSET = new Vector2(74, 74);

    /**
     * eye的位置
     */
    private static final Vector2 EYE_OFFSET = new Vector2(-38, 9);
    
    /**
     * shooter的位置
     */
    private static final Vector2 SHOOTER_OFFSET = new Vector2(-75, 16);

    /**
     * readyBall的绘制位置
     */
    private static final Vector2 READY_BALL_OFFSET = new Vector2(-102, 33);
    
    /**
     * Built in NORMAL mode, so a time past the end yields the last frame, which drawReadyEffect
     * shows once the panel is ready.
     */
    private final Animation<TextureRegion> readyAnimation;
    
    private final Sprite launcherSprite;
    
    /**
     * bottom sprite
     */
    private final Sprite bottomSprite;
    
    /**
     * 准备发射的小球
     */
    private Bubble readyBall;
    
    /**
     * Shown in the rim; launchBall copies its colour into the new ready bubble.
     */
    private Bubble nextBall;
    
    /**
     * 旋转的眼睛
     */
    private final Sprite eyeSprite;
    
    /**
     * 手臂
     */
    private final Sprite shooterSprite;

    /**
     * Null until attach is called.
     */
    PlayerPanel panel;

    /**
     * Recomputed only by setBasePosition; placeSprite, launchBall and the touch adapter read it.
     */
    Vector2 center;
    private Vector2 rimCenter;// rim 的中心

    private Bubble shotBall;
    /**
     * Time in milliseconds, compared by shoot; it starts at 0, so the first shot is not held back.
     */
    private long nextShootTime;// 两次发射小球的整理, 不让用户一直点发射
    
    private InputMultiplexer inputMultiplexer;
    
    private Vector2 basePosition;
    
    /**
     * Builds head and chest art for players 1 and 2 only, creates the sprites and two random
     * bubbles, then places everything through setBasePosition. Picked colours are shifted down by
     * one before Bubble.ofColor.
     */
    public Launcher( CampaignScreen game, 
            int playerNumber, Vector2 position, String colorName )
    {
        this.playerNumber = playerNumber;
        this.game = game;
        this.colorName = colorName;
        
        this.minAngle = -60;
        this.maxAngle = 60;
        this.angle = 0;
        
        animationTime = -1.0f;
        animationStep = 0;
        frameCount = 0;
        
        alpha = 1.0f;
        alphaStep = 0;

        // Because the flags are static, building any launcher clears the arrival state for all of
        // them.
        yellowHeadArrived = false;
        blueHeadArrived = false;
        
        if ( playerNumber == 1 )
        {
            headImage = new Image( Assets.headBackgroundRegion );// guy
            bottomImage = new Image( Assets.bottomBackgroundRegion );// chest
            // Centres the background images on (860, 427) by subtracting half the region size;
            // player 2 centres them on (1090, 427).
            headImagePosition = new Vector2( 860 - Assets.headBackgroundRegion.getRegionWidth() / 2, 427 - Assets.headBackgroundRegion.getRegionHeight() / 2 );
            bottomImagePosition = new Vector2( 860 - Assets.bottomBackgroundRegion.getRegionWidth() / 2, 427 - Assets.bottomBackgroundRegion.getRegionHeight() / 2 );
            
            headImage.setPosition( headImagePosition.x, headImagePosition.y );
            bottomImage.setPosition( bottomImagePosition.x, bottomImagePosition.y );
            
            mReadyAnimPosition.set( 806 + 54, 427 );
            
            headRegion = Assets.getRegion( "yellow_head" );
            bottomRegion = Assets.getRegion( "yellow_bottom" );
            shooterRegion = Assets.getRegion( "yellow_shooter" );
            eyeRegion = Assets.getRegion( "eye" );
            
            // The head starts one region height below y 0, so updateHeads can slide it up into
            // view.
            yellowHeadPosition = new Vector2( 15,  - headRegion.getRegionHeight());
            yellowBottomPosition = new Vector2( 53, - headRegion.getRegionHeight() - bottomRegion.getRegionHeight() + 54 );
            
            
        }
        
        else if( playerNumber == 2 )
        {
            headImage = new Image( Assets.headBackgroundRegion );
            bottomImage = new Image( Assets.bottomBackgroundRegion );
            headImagePosition = new Vector2( 1090 - headImage.getWidth() / 2, 427 - headImage.getHeight() / 2 );
            bottomImagePosition = new Vector2( 1090 - bottomImage.getWidth() / 2, 427 - bottomImage.getHeight() / 2 );
            
            headImage.setPosition( headImagePosition.x, headImagePosition.y );
            bottomImage.setPosition( bottomImagePosition.x, bottomImagePosition.y );
            
            mReadyAnimPosition.set( 1025 + 65, 375 + 52 );
            
            headRegion = Assets.getRegion( "blue_head2" );
            bottomRegion = Assets.getRegion( "blue_bottom" );
            shooterRegion = Assets.getRegion( "blue_shooter" );
            eyeRegion = Assets.getRegion( "eye" );
            
            // Starts at (10 - head height) * 2; for example, a 200 px head starts at y -380.
            blueHeadPosition = new Vector2( 18,  ( - headRegion.getRegionHeight() + 10 ) * 2 );
            blueBottomPosition = new Vector2( 53, ( - headRegion.getRegionHeight() + 10 ) * 2 - bottomRegion.getRegionHeight() + 54 );
            
        }
        
        // Loaded through com.bravoro.bubbles.Assets, not the campaign Assets used for the other
        // regions here.
        this.readyAnimation = com.bravoro.bubbles.Assets.createAnimation( "ready", PlayMode.NORMAL );
        
        // Region names are built from colorName, so the atlas needs colorName plus _launcher,
        // _bottom and _shooter.
        launcherSprite = new Sprite( Assets.getRegion( colorName + "_launcher" ) );
        bottomSprite = new Sprite( Assets.getRegion( colorName + "_bottom" ) );
        

        nextBall = Bubble.ofColor( game.pickRandomColor() - 1 );
        readyBall = Bubble.ofColor( game.pickRandomColor() - 1 );
        
        eyeSprite = new Sprite( Assets.getRegion( "eye" ) );
        shooterSprite = new Sprite( Assets.getRegion( colorName + "_shooter" ) );
        
        // Must follow creation of the sprites and both bubbles, since setBasePosition positions
        // all of them.
        setBasePosition( position );
        
        // Endless yoyo that moves the chest 6 px down and back, 1 second each way. Its target is
        // read once, from the spot setBasePosition just set.
        Timeline.createSequence()
            .push( Tween.to( bottomSprite, SpriteAccessor.POSITION, 1 )
                    .target( bottomSprite.getX()
                            , bottomSprite.getY() - 6 ) )
            .repeatYoyo( -1, 0.0f )
            .start( mActionManager );
        
    }
    
    /**
     * A sprite's origin is relative to its corner, so setting the origin to offset makes rotation
     * pivot on center, provided the helper puts that corner at center - offset.
     */
    private void placeSprite( Sprite sprite, Vector2 offset )
    {
        CampaignUtils.placeSprite( sprite, ( center.cpy().sub( offset ) ) );
        sprite.setOrigin( offset.x, offset.y );
        sprite.setRotation( angle );
    }
    
    /**
     * Same as the two-argument form, but also passes a scale to the helper.
     */
    private void placeSprite( Sprite sprite, Vector2 offset, float scale )
    {
        CampaignUtils.placeSprite( sprite
                , ( center.cpy().sub( offset ) ), scale );
        sprite.setOrigin( offset.x, offset.y );
        sprite.setRotation( angle );
    }
    
    /**
     * Called from ShootCallback after the squash tween. It starts the ball 140 px from center
     * along angle; for example, angle 30 starts it at (center.x + 121.2, center.y + 70). The ball
     * moves at 15 units per second in that direction.
     */
    final void launchBall()
    {
        // create the ball
        final float cos = MathUtils.cos( angle * MathUtils.degreesToRadians );
        final float sin = MathUtils.sin( angle * MathUtils.degreesToRadians );
        float startX = center.x + 140 * cos;
        float startY = center.y + 140 * sin;

        // The colour is copied before readyBall is released below, since shoot had pointed
        // shotBall at readyBall.
        shotBall = Bubble.ofColor( readyBall.colorIndex );

        Gdx.app.error( "CLauncher", "shootball: " + startX + ", " + startY );
        // Positions the sprite by its centre at the start point, the same point the body gets in
        // physics units.
        CampaignUtils.centerSprite( shotBall, new Vector2( startX, startY ) );

        // create a new ball to replace the readyball
        Bubble.release( readyBall );
        // The new ready bubble takes the old next colour, so the rim preview shows what is fired
        // after this shot.
        readyBall = Bubble.ofColor( nextBall.colorIndex );

        // Puts the new ready bubble on the arm and rotates it to the current angle.
        placeSprite( readyBall, READY_BALL_OFFSET );

        // replace the next ball
        Bubble.release( nextBall );
        nextBall = Bubble.ofColor( game.pickRandomColor() - 1 );
        // A 76 x 76 box centred on rimCenter, the same bounds setBasePosition uses.
        nextBall.setBounds( rimCenter.x - 38, rimCenter.y - 38, 76, 76 );

        // create physics object for the shot ball (0.01 physics units per pixel)
        BodyDef def = new BodyDef();
        def.type = BodyType.DynamicBody;
        // Pixels to physics units; for example, x 500 becomes 5.0.
        def.position.set( startX * 0.01f,
                startY * 0.01f );
        // Bullet bodies get continuous collision in Box2D, so a fast ball doesn't pass through
        // thin bodies between steps.
        def.bullet = true;
        final Body body = game.physicsWorld.createBody( def );
        final CircleShape shape = new CircleShape();
        // 0.33 units is 33 px at this scale, the same 33 px that updateShotBall subtracts to find
        // the sprite corner.
        shape.setRadius( 0.32999998f );

        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.density = 1.f;
        fdef.friction = 0;
        // Zero friction and full restitution keep wall bounces from slowing the ball.
        fdef.restitution = 1;
        body.createFixture( fdef );

        // Box2D copies the shape into the fixture, so the shape can be disposed right after
        // createFixture.
        shape.dispose();

        // set linear velocity
        body.setLinearVelocity( cos * 15,
                sin * 15 );

        // bind body with ball object
        body.setUserData( shotBall );

        // bind physics body with ball
        shotBall.body = body;

        // mark where the ball is from
        shotBall.panel = panel;
        // Launch time in ms; onShotFinished keeps the next shot back until 500 ms after this.
        shotBall.timestamp = TimeUtils.nanosToMillis( TimeUtils.nanoTime() );

        Bubble.playBounce();
    }
    
    /**
     * Called at the start of each render. It removes the ball once hits exceeds 6; otherwise it
     * keeps the speed at 8 or more and copies the body position back to the sprite.
     */
    private void updateShotBall()
    {
        // Between shoot and launchBall, shotBall points at readyBall, which gets no body in this
        // class, so that case is skipped.
        if (shotBall != null && shotBall.body != null) {
            Body body = shotBall.body;
            // hits is not changed anywhere in this class.
            if (shotBall.hits > 6.0f) {
                // destroy the ball
                Gdx.app.error( "CLauncher", "destroy shoot ball" );

                game.physicsWorld.destroyBody(body);
                Bubble.playPop();

                Bubble.release(shotBall);
                shotBall = null;
            } else {
                // make sure the ball is fast enough
                Vector2 vel = body.getLinearVelocity();
                // Grows the speed by a factor of 1.5 until it reaches 8, keeping the direction;
                // for example, 4 becomes 6, then 9.
                if (vel.len() < 8.f) {
                    while (vel.len() < 8.f)
                        vel.scl(1.5f);

                    body.setLinearVelocity(vel);
                }

                // Converts back to pixels and subtracts the 33 px radius to turn the body centre
                // into the sprite corner; for example, body x 5.0 gives sprite x 467.
                Vector2 p = body.getPosition();
                shotBall.setPosition(
                        p.x / 0.01f - 33.f,
                        p.y / 0.01f - 33.f);
            }
        }
    }
    
    
    /**
     * Every player gets the typed-key adapter, and only player 1 gets arrow keys and touch; typed
     * keys, drags and touch releases return false, so later processors still see them.
     */
    private InputMultiplexer createInputProcessor()
    {
        Gdx.app.log( "CLauncher", "genInputProcessor(), id: " + playerNumber );
        InputMultiplexer multiplexer = new InputMultiplexer();
        
        multiplexer.addProcessor( new LauncherKeyTypedAdapter( this ) );
        if( playerNumber == 1)
            multiplexer.addProcessor( new LauncherTouchAdapter( this ) );
        
        return multiplexer;
    }
    
    public void removeInputProcessor()
    {
        // Removes the multiplexer stored by attach; before attach that field is null.
        game.getGame().inputs.removeProcessor( inputMultiplexer );
    }
    
    /**
     * 绘制leader固定的图片头和胸部,增加动画的实现
     * 
     * @param spriteBatch
     */
    public void updateHeads( SpriteBatch spriteBatch )
    {
        // Draws the chest, then the head on top. Each call is one animation step of fixed pixels,
        // so the speed follows the frame rate, not elapsed time.
        panel.drawAvatar( spriteBatch );
        if ( this.playerNumber == 1)
        {
            spriteBatch.draw( bottomRegion, yellowBottomPosition.x, yellowBottomPosition.y );
            spriteBatch.draw( headRegion, yellowHeadPosition.x, yellowHeadPosition.y );

            // Player 1 rises 7.365 px per call until y reaches 491; for example, from -100 that
            // takes 81 calls.
            if ( yellowHeadPosition.y < 491)
            {
                yellowHeadArrived = false;
                yellowHeadPosition.set( yellowHeadPosition.x, yellowHeadPosition.y + 7.365f );
                yellowBottomPosition.set( yellowBottomPosition.x, yellowBottomPosition.y + 7.365f );                
            }
            else
            {
                yellowHeadArrived = true;
            }
            // After arrival, a 48-call cycle lowers the chest 1 px every 4 calls for the first 24,
            // then raises it the same way, a 6 px bob that returns to the start.
            if(yellowHeadArrived)
            {
                frameCount++;
                if(frameCount <= 24)
                {
                    if(frameCount%4 == 0)
                        yellowBottomPosition.y -= 1;
                }
                else if(frameCount > 24 && frameCount <= 48)
                {
                    if(frameCount%4 == 0)
                        yellowBottomPosition.y += 1;
                    if(frameCount == 48)
                        frameCount = 0;
                }
            }
        }
        else if ( this.playerNumber == 2) {
            spriteBatch.draw( bottomRegion, blueBottomPosition.x, blueBottomPosition.y );
            spriteBatch.draw( headRegion, blueHeadPosition.x, blueHeadPosition.y );
            
            // Player 2's pass also moves the shared yellow positions: between 491 and 631 they
            // rise a further 5.454545 px per call (about 26 calls for 140 px), and outside that
            // range the yellow flag is set.
            if ( yellowHeadPosition.y < 491 || yellowHeadPosition.y >= 631)
            {
                yellowHeadArrived = true;
            }
            else//491 <= yellowHeadPosition.y < 631
            {
                yellowHeadArrived = false;
                yellowHeadPosition.set( yellowHeadPosition.x, yellowHeadPosition.y + 5.454545f );
                yellowBottomPosition.set( yellowBottomPosition.x, yellowBottomPosition.y + 5.454545f );                
            }
            
            if ( blueHeadPosition.y < 351)
            {
                blueHeadArrived = false;
                // The step is (431 + head width) * 0.01; for example, a 169 px wide head moves 6
                // px per call.
                float headMoving = (431 + headRegion.getRegionWidth())*0.015f/1.5f;
                blueHeadPosition.set( blueHeadPosition.x, blueHeadPosition.y + headMoving);
                blueBottomPosition.set( blueBottomPosition.x, blueBottomPosition.y + headMoving);
            }
            else
            {
                blueHeadArrived = true;
            }
            
            if ( blueHeadArrived )
            {
                frameCount++;
                if(frameCount <= 24)
                {
                    if(frameCount%4 == 0)
                        blueBottomPosition.y -= 1;
                }
                else if(frameCount > 24 && frameCount <= 48)
                {
                    if(frameCount%4 == 0)
                        blueBottomPosition.y += 1;
                    if(frameCount == 48)
                        frameCount = 0;
                }
            }
        }
    }
    
    public void render( SpriteBatch spriteBatch, float stateTime )
    {
        // Syncs the flying ball before drawing. The tween update here is where the squash tween
        // ends and its launchBall callback runs.
        updateShotBall();

        mActionManager.update( stateTime );
        // Later draws appear on top: chest, arm, launcher, eye, next bubble, ready bubble, then
        // the flying ball.
        bottomSprite.draw( spriteBatch );
        shooterSprite.draw( spriteBatch );
        launcherSprite.draw( spriteBatch );
        eyeSprite.draw( spriteBatch );
        nextBall.draw( spriteBatch );
        readyBall.draw( spriteBatch );

        if ( shotBall != null )
            shotBall.draw( spriteBatch );
        
        panel.drawInfo( spriteBatch );
    }
    
    public void setBasePosition( Vector2 position )
    {
        // Copies the position so later changes by the caller don't move the launcher, then
        // rebuilds center and rimCenter and places the sprites from them.
        this.basePosition = position.cpy();
        
        this.center = basePosition.cpy().add( CENTER_OFFSET );
        this.rimCenter = basePosition.cpy().add( RIM_OFFSET );
        
        CampaignUtils.placeSprite( launcherSprite, 
                new Vector2( basePosition.x - 50, basePosition.y ), 1 );
        CampaignUtils.placeSprite( bottomSprite, 
                basePosition.cpy().add( BOTTOM_OFFSET ), 1 );
        nextBall.setBounds( rimCenter.x - 38, rimCenter.y - 38, 76, 76 );
        placeSprite( eyeSprite, EYE_OFFSET, 1 );
        // The eye turns a quarter as much as the arm: angle -60 gives 20 degrees and 60 gives 50.
        eyeSprite.setRotation( ( 20 + ( angle - minAngle ) / 4 ) );
        placeSprite( shooterSprite, SHOOTER_OFFSET, 1 );
        placeSprite( readyBall, READY_BALL_OFFSET );
    }
    
    /**
     * This must run before render, updateHeads, drawReadyEffect or a shot, since all of them use
     * panel.
     */
    public void attach( PlayerPanel panel )
    {
        this.panel = panel;
        inputMultiplexer = createInputProcessor();
        game.getGame().inputs.addProcessor( inputMultiplexer );
        
    }
    
    /**
     * Before play, pan begin and pan end run the ready animation forward or back; during play, pan
     * moves turn the aim and pan end fires.
     */
    public void onGameEvent( PanEvent event )
    {
        if ( game.getState() == GameState.kPrepre )
        {
            if ( event.state == GestureState.kBegin )
            {
                beginAnimation();
            }
            else if ( event.state == GestureState.kEnd )
            {
                endAnimation();
            }
        }
        else if ( game.getState() == GameState.kStart )
        {
            if ( event.state == GestureState.kEnd )
            {
                shoot();
            }
            else if ( event.state == GestureState.kMove )
            {
                // Horizontal drag counts 0.2 against vertical, then the total is scaled by 0.75;
                // for example, deltaX 10 and deltaY -4 give (-2 + 4) * 0.75 = 1.5 degrees.
                this.angle += ( -event.deltaX * 0.2f - event.deltaY )
                        * 1.5f * 0.5f;

                clampAngle();
            }
        }
    }
    
    public void onUpdate( SwipeEvent event )
    {
        
    }
    
    public void dispose()
    {
        removeInputProcessor();
    }
    
    /**
     * Until the panel is ready, this advances the ready animation by animationStep per call, marks
     * the panel ready at the animation's end, and fades the backgrounds. Once ready, it draws the
     * last frame with the ready mark above it.
     */
    public void drawReadyEffect( SpriteBatch spriteBatch )
    {
        if ( !panel.isMarkedReady() )
        {
            if ( animationTime >= 0.0f )
            {
                animationTime += animationStep;

                TextureRegion frame = readyAnimation
                        .getKeyFrame( animationTime );

                float width = frame.getRegionWidth()
                        * 1.6f;
                float height = frame.getRegionHeight()
                        * 1.6f;

                // Drawn at 1.6x size, rotated 300 degrees about its centre; the ready branch below
                // draws the same frame without rotation.
                spriteBatch.draw( frame, this.mReadyAnimPosition.x - width
                        / 2, this.mReadyAnimPosition.y - height / 2, width / 2,
                        height / 2, width, height, 1.0f, 1.0f, 300.0f );
            }

            // After endAnimation, the negative step runs the time back below 0, and frames stop
            // being drawn; the panel is marked ready only when a forward run reaches the full
            // duration.
            if ( animationTime >= readyAnimation.getAnimationDuration() )
            {
                panel.markReady();
            }

            // Saves the batch tint so the fade applies only to the two background draws.
            Color curColor = spriteBatch.getColor();
            alpha -= this.alphaStep;
            if ( alpha > 1.0f )
                alpha = 1.0f;
            if ( alpha < 0.0f )
                alpha = 0.0f;

            spriteBatch.setColor( 1.0f, 1.0f, 1.0f, alpha );

            spriteBatch.draw( Assets.bottomBackgroundRegion,
                    bottomImagePosition.x, bottomImagePosition.y );

            spriteBatch.draw( Assets.headBackgroundRegion,
                    headImagePosition.x, headImagePosition.y );

            spriteBatch.setColor( curColor );
        }
        else
        {
            TextureRegion frame = readyAnimation
                    .getKeyFrame( readyAnimation.getAnimationDuration() );

            float width = frame.getRegionWidth()
                    * 1.6f;
            float height = frame.getRegionHeight()
                    * 1.6f;

            spriteBatch.draw( frame, mReadyAnimPosition.x - width / 2,
                    mReadyAnimPosition.y - height / 2, width, height );

            float markWidth = Assets.readyMarkRegion.getRegionWidth();
            float markHeight = Assets.readyMarkRegion.getRegionHeight();
            // The mark is centred 89 px above the animation centre.
            spriteBatch.draw( Assets.readyMarkRegion, mReadyAnimPosition.x
                    - markWidth / 2, mReadyAnimPosition.y - markHeight
                    / 2 + 89, markWidth, markHeight );
        }

    }
    
    /**
     * Keeps angle within minAngle..maxAngle and applies it to the eye, arm and ready bubble; every
     * input path here calls this after changing angle. The launcher sprite is not rotated.
     */
    public void clampAngle()
    {
        this.angle = Math.min( angle, maxAngle );

        this.angle = Math.max( this.angle, minAngle );

        eyeSprite.setRotation( ( 20 + ( angle - minAngle ) / 4 ) );
        shooterSprite.setRotation( angle );
        readyBall.setRotation( angle );
    }


    /**
     * Fires only when no ball is pending or flying, the state is kStart and the cooldown has
     * passed. Setting shotBall here blocks repeat presses during the 0.1 s squash, before
     * launchBall replaces it.
     */
    public void shoot()
    {
        if ( shotBall == null
                && game.getState() == GameState.kStart
                && TimeUtils.nanosToMillis( TimeUtils.nanoTime() ) >= nextShootTime )
        {
            Gdx.app.error( "CLauncher", "shootBall()" );
            
            this.shotBall = readyBall;
            
            Timeline.createSequence().beginParallel()
            .push( Tween.to( shooterSprite, SpriteAccessor.SCALE, 0.05f ).target( 0.9f, 0.9f ) )
            .push( Tween.to( readyBall, SpriteAccessor.SCALE, 0.05f ).target( 0.9f, 0.9f ) )
            .end()
            .beginParallel()
            .push( Tween.to( shooterSprite, SpriteAccessor.SCALE, 0.05f ).target( 1f, 1f ) )
            .push( Tween.to( readyBall, SpriteAccessor.SCALE, 0.05f ).target( 1f, 1f ) )
            .end()
            .setCallback( new ShootCallback( this ) )
            .start( mActionManager );
            
        }
    }
    
    /**
     * Sets the cooldown to 300 ms from now, or to 500 ms after launch if that is later. For
     * example, launched at 1000 and finished at 1100 gives a next shot at 1500.
     */
    public void onShotFinished()
    {
        Gdx.app.error( "CLauncher", "shooted()" );
        if ( shotBall != null )
            nextShootTime = Math.max(
                    TimeUtils.nanosToMillis( TimeUtils.nanoTime() ) + 300,
                    shotBall.timestamp + 500 );
        else
            nextShootTime = TimeUtils.nanosToMillis( TimeUtils.nanoTime() )
                    + 300;
        shotBall = null;
    }
    
    public void onStart()
    {
        
    }
    
    public void onStop()
    {
        
    }
    
    public void beginAnimation()
    {
        // Starts from 0 only if the animation has not started yet, so a new pan resumes from the
        // current time; both steps are applied per drawReadyEffect call.
        if ( animationTime < 0.0f ) {

            animationTime = 0.0f;
        }

        animationStep = 1 / 30.0f;
        alphaStep = 1 / 70.0f;
    }

    public void endAnimation()
    {
        // Reverses both steps: the time runs back and alpha rises toward 1 again.
        animationStep = -1 / 30.0f;

        alphaStep = -1 / 70.0f;
    }
    
    public String getColorName()
    {
        return colorName;
    }
    
    public PlayerPanel getPanel()
    {
        return panel;
    }
}
