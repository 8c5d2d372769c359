import javax.microedition.lcdui.Graphics;

/**
 * Holds the enemy and bullet pools and draws them. All positions are 8.8 fixed point, so they are
 * shifted right by 8 before scaling to screen pixels.
 */
public final class ConfigTables {
	static int state;
	static boolean enabled;
	private static byte[][] valueTable = { { 8 }, { 7 } };
	private static int animTimer;
	private static int phaseIndex;
	private static int scrollTarget;
	private static int cameraX;
	/**
	 * 敌人状态数组，属性如下:
	 * [0]ID;[1]X坐标精确;[2]Y坐标精确;[5]状态;[7]动画用数据;[9]绘制ID(当前渲染帧);[10]是否需要启用闪白;
	 */
	private static int[][] enemies = new int[25][12];
	private static boolean[] entityActive = new boolean[25];
	private static boolean[] activeFlags = new boolean[25];

	private static int closestIndex;

	// [0]类型;[1]X坐标精确;[2]Y坐标精确;[5]计时;[6]等级;[7]绘制模式;
	private static int[][] bullets = new int[50][8];
	private static boolean[] bulletActive = new boolean[50];
	/**
	 * One palette per bullet type 0 to 2, six shades from white to darkest. Type-2 beams index up
	 * to entry 4 (2 + frameCount % 3).
	 */
	private static int[][] bulletColors = new int[][] { { 0xffffff, 0xeee8ff,
			0xaa77ff, 0x7755ff, 0x4455cc, 0x99 }, { 0xffffff, 0xbbfecc,
			0x66eeaa, 0x33bb88, 0x8855, 0x5522 },
			{ 0xffffff, 0xffff22, 0xff7811, 0xff0e00, 0x660000, 0x330000 } };
	/**
	 * Thirty sideways offsets forming one smooth swing between +12 and -12. Indexing wraps with
	 * the array length.
	 */
	private static int[] waveOffsets = new int[] { 0, 3, 4, 6, 9, 10, 12, 12,
			12, 12, 10, 9, 6, 4, 3, 0, -3, -4, -6, -9, -10, -12, -12, -12, -12,
			-10, -9, -6, -4, -3 };
	/**
	 * Computed once at class load. Math.max keeps each at least 1, so strip widths and spacing
	 * never reach zero.
	 */
	private static int delayShort = Math.max(1, scaleX(15) / 10);
	private static int delayMedium = Math.max(1, scaleX(20) / 10);
	private static int delayLong = Math.max(1, scaleX(40) / 10);

	/**
	 * Draws from slot 24 down to 0, so lower slots are painted on top. Shadows are drawn in a
	 * first pass, so no body is ever covered by another enemy's shadow.
	 */
	private static void drawEnemies() {
		int idx;
		for (idx = 24; idx >= 0; idx--) {
			if ((activeFlags[idx]) && (entityActive[idx])) {
				// Shadows need both flags; bodies need only activeFlags. Sprite 201 is used when
				// the scaled size is not 32, otherwise 200.
				Renderer.drawSprite(
						200 + (scaleX(enemyTypes[enemies[idx][(0)]][0] >> 8) != 32 ? 1 : 0),
						scaleX(enemies[idx][(1)] >> 8), scaleY(
								enemies[idx][(2)] >> 8) + 106,
						0, 0);
			}
		}
		int x;
		for (idx = 24; idx >= 0; idx--) {
			if (!(activeFlags[idx]))
				continue;

			x = scaleX(
					enemies[idx][(1)] >> 8);
			int y = scaleY(enemies[idx][(2)] >> 8);

			if ((enemies[idx][(0)] != 3)
					&& (enemies[idx][(0)] != 8)
					&& (enemies[idx][(0)] != 16)
					&& (enemies[idx][(0)] != 17)) {
				if ((enemies[idx][(0)] == 5)
						|| (enemies[idx][(0)] == 11)
						|| (enemies[idx][(0)] == 20)
						|| (enemies[idx][(0)] == 4)
						|| (enemies[idx][(0)] == 18)
						|| (enemies[idx][(0)] == 9)) {
					// Frames cycle n..n+7, advancing every two steps of animTimer >> 8. For
					// example, animTimer 0x0E00 gives m = 10 and frame n + 5.
					int m = (animTimer >> 8) - 4;
					int n = 113;

					if (enemies[idx][(0)] == 9){
						n = 142;
					} else if (enemies[idx][(0)] == 18){
						n = 176;
					} else if (enemies[idx][(0)] == 5){
						n = 124;
					} else if (enemies[idx][(0)] == 11){
						n = 153;
					} else if (enemies[idx][(0)] == 20){
						n = 187;
					}

					// The side pieces are drawn before the body, so the body overlaps them.
					Renderer.drawSprite(n + (m / 2) % 8, x - 3, y, 0, 2);
					Renderer.drawSprite(n + (m / 2) % 8, x + 3, y, 0, 0);
					Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
				} else if (enemies[idx][(0)] == 10) {
					Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
					if ((enemies[idx][(5)] == 0) || (enemies[idx][(5)] == 2)) {
						int m = (animTimer >> 8) - 4;
						Renderer.drawSprite(142 + (m / 2) % 8, x + 3, y, 0, 0);
						Renderer.drawSprite(142 + (m / 2) % 8, x - 3, y, 0, 2);
					}
				} else if (enemies[idx][(0)] == 12) {
					// While in state 0, the sprite is drawn only on even [7] values, so it blinks.
					if ((enemies[idx][(5)] == 0) && (enemies[idx][(7)] % 2 == 0))
						Renderer.drawSpriteTinted(enemies[idx][(9)], x, y, enemies[idx][(11)],
								0xffccccff);

					if (enemies[idx][(5)] == 1) {
						int m = scaleX((enemyTypes[enemies[idx][(0)]][0]
								>> 8)
								+ enemies[idx][(7)] % 5);

						// [7] % 5 steps the size up by 0 to 4 and the colour from 100 to 180 in
						// steps of 20.
						Renderer.setColorRgb(100 + enemies[idx][(7)] % 5 * 20, 100 + enemies[idx][(7)] % 5
								* 20, 255);

						// The hit flash is consumed here. Clearing [10] is why the general flash
						// at the end excludes types 12 and 21.
						if (enemies[idx][(10)] == 1) {
							Renderer.setColorRgb(255, 255, 255);
							enemies[idx][(10)] = 0;
						}

						Renderer.fillRoundRect(x - (m >> 1), y - (m >> 1), m, m, m,
								m);
					}
				} else if (enemies[idx][(0)] == 21) {
					if ((enemies[idx][(5)] == 0) && (enemies[idx][(7)] % 2 == 0))
						Renderer.drawSpriteTinted(enemies[idx][(9)], x, y, enemies[idx][(11)],
								0xffffcccc);

					if (enemies[idx][(5)] == 1) {
						int m = scaleX((enemyTypes[enemies[idx][(0)]][0]
								>> 8)
								+ enemies[idx][(7)] % 5);

						Renderer.setColorRgb(255, 100 + enemies[idx][(7)] % 5 * 20, 100 + enemies[idx][(7)] % 5
								* 20);

						if (enemies[idx][(10)] == 1) {
							Renderer.setColorRgb(255, 255, 255);
							enemies[idx][(10)] = 0;
						}

						Renderer.fillRoundRect(x - (m >> 1), y - (m >> 1), m, m, m,
								m);
					}
				} else {
					Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
				}
			} else {
				// (frameCount % 4) % 2 alternates sprite [9]+1 and [9]+2 every frame, placed 8 px
				// to each side and 16 px up.
				Renderer.drawSprite(enemies[idx][(9)] + 1 + (Game.frameCount % 4) % 2,
						x - 8, y - 16, 0, 0);
				Renderer.drawSprite(enemies[idx][(9)] + 1 + (Game.frameCount % 4) % 2,
						x + 8, y - 16, 0, 0);
				Renderer.drawSprite(enemies[idx][(9)], x, y, 0, enemies[idx][(11)]);
			}

			// The flash lasts one drawn frame because the flag is cleared right after.
			if ((enemies[idx][(10)] == 1)
					&& (enemies[idx][(0)] != 12) && (enemies[idx][(0)] != 21)) {
				Renderer.drawSpriteTinted(enemies[idx][(9)], x, y, enemies[idx][(11)],
						0xffffffff);
				enemies[idx][(10)] = 0;
			}
		}
	}

	/**
	 * Takes the first free slot. With all 50 slots active, the bullet is silently dropped.
	 */
	private static void addBullet(int mode, int type, int level, int x, int y, int damage, int duration) {
		for (int i = 0; i < 50; i++) {
			if (!(bulletActive[i])) {
				bullets[i][7] = mode;
				bullets[i][0] = type;
				bullets[i][6] = level;
				bullets[i][1] = x;
				bullets[i][2] = y;
				bullets[i][3] = damage;
				// The duration is doubled with integer math, so 7 becomes 14.
				bullets[i][4] = duration*30/15;
				bullets[i][5] = 0;
				bulletActive[i] = true;
				break;
			}
		}
	}

	private static void drawBullets(Graphics paramGraphics) {
		for (int idx = 0; idx < 50; idx++) {
			if (!(bulletActive[idx]))
				continue;

			int x = scaleX(
					bullets[idx][(1)] >> 8);
			int y = scaleY(
					bullets[idx][(2)] >> 8);

			if (bullets[idx][7] == 0) {
				int j;
				if (bullets[idx][0] == 0) {
					int k = scaleY(4 + bullets[idx][(6)]);
					int m = scaleY(bullets[idx][(6)]);
					// Level + 1 strips are drawn. With delayMedium 2 and delayLong 4, level 2
					// gives n = -3, 1, 5.
					for (j = 0; j < bullets[idx][(6)] + 1; j++) {
						int n = 1 - bullets[idx][(6)] * delayMedium + j
								* delayLong;
						Renderer.setColor(bulletColors[bullets[idx][0]][2]);
						paramGraphics.fillRect(x - n, y + m, delayShort, k);
						Renderer.setColor(bulletColors[bullets[idx][0]][0]);
						paramGraphics.fillRect(x - n, y, delayShort, k >> 1);
					}
				} else if (bullets[idx][0] == 1) {
					// + binds tighter than <<, so this is (4 + level) << 2. Level 1 gives 20
					// before scaling.
					int k = scaleX(4 + bullets[idx][(6)] << 2);
					int m = scaleY(2 + bullets[idx][(6)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][2]);
					Renderer.fillRoundRect(x - (k >> 1), y - (m >> 1), k, m, k, m);

					int n = scaleX(2 + bullets[idx][(6)] << 2);
					int h = scaleY(1 + bullets[idx][(6)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][0]);
					Renderer.fillRoundRect(x - (n >> 1), y - (h >> 1), n, h, n, h);
				} else if (bullets[idx][0] == 2) {
					int k = scaleX(1 + bullets[idx][(6)] << 2);
					int m = scaleY(1 + bullets[idx][(6)] << 2);

					Renderer.setColor(bulletColors[bullets[idx][0]][2]);
					Renderer.fillRoundRect(x - (k >> 1), y - (m >> 1), k, m, k, m);

					// At least one pair of strips is always drawn.
					for (j = 0; j < Math.max(1, scaleX(bullets[idx][(6)] + 1)); j++) {
						int n = scaleY(
								(bullets[idx][(6)] + 2 - j) * 5);

						paramGraphics.fillRect(x - 1 - (j << 1), y, 2, n);
						paramGraphics.fillRect(x - 1 + (j << 1), y, 2, n);
					}

					int n = scaleX(1 + bullets[idx][(6)] << 1);
					int h = scaleY(1 + bullets[idx][(6)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][1]);
					Renderer.fillRoundRect(x - (n >> 1), y - (h >> 1), n, h, n, n);
				}
			} else if (bullets[idx][7] == 1) {
				// Mode-1 bullets are anchored at (scrollTarget, cameraX), not at the bullet's own
				// x.
				int k = scaleX(scrollTarget >> 8);
				int m = scaleY(cameraX >> 8);
				if (bullets[idx][0] == 0) {
					// For the first 7 ticks a triangle is drawn. After that, the bolt shows only
					// on 2 of every 4 frames.
					if (bullets[idx][(5)] < 7) {
						Renderer.drawBolt(paramGraphics, k - 45, m, k,
								m - 40, 1, 3, bulletColors[bullets[idx][0]][0]);
						Renderer.drawBolt(paramGraphics, k + 45, m, k,
								m - 40, 1, 3, bulletColors[bullets[idx][0]][0]);
						Renderer.drawBolt(paramGraphics, k - 45, m, k
								+ 45, m, 1, 3, bulletColors[bullets[idx][0]][0]);
					} else if ((Game.frameCount % 4) < 2) {
						// closestIndex -1 means no target, and the bolt then runs straight up to y
						// = -10.
						if (closestIndex != -1) {
							int n = scaleX(
									enemies[closestIndex][(1)] >> 8);
							int h = scaleY(
									enemies[closestIndex][(2)] >> 8);

							// One bolt argument grows with pixel distance: 130 px gives 1 + 5 = 6.
							int i = 1
									+ (distance(
											scrollTarget,
											enemies[closestIndex][(1)],
											cameraX, enemies[closestIndex][(2)]) >> 8)
									/ 26;
							// Only j2 values 0 to 3 draw anything, so phaseIndex values above 4
							// add no extra bolts. Only the last bolt's width keeps growing with
							// phaseIndex.
							for (int j2 = 0; j2 < phaseIndex; j2++)
								if ((j2 == 0) || (j2 == 2)) {
									Renderer.drawBolt(paramGraphics, k, m, n, h,
											1, i,
											bulletColors[bullets[idx][0]][2]);
								}
							for (int j2 = 0; j2 < phaseIndex; j2++)
								if ((j2 == 1) || (j2 == 3)) {
									Renderer.drawBolt(paramGraphics, k, m, n, h,
											1, i, bulletColors[2][1]);
								}
							Renderer.drawBolt(paramGraphics, k, m, n, h, 1
									+ phaseIndex / 2, i,
									bulletColors[bullets[idx][0]][0]);
						} else {
							int i = 1 + (cameraX >> 8) / 26;
							for (int j2 = 0; j2 < phaseIndex; j2++)
								if ((j2 == 0) || (j2 == 2)) {
									Renderer.drawBolt(paramGraphics, k, m, k, -10,
											1, i,
											bulletColors[bullets[idx][0]][2]);
								}
							for (int j2 = 0; j2 < phaseIndex; j2++)
								if ((j2 == 1) || (j2 == 3)) {
									Renderer.drawBolt(paramGraphics, k, m, k, -10,
											1, i, bulletColors[2][1]);
								}
							Renderer.drawBolt(
									paramGraphics,
									k,
									m,
									k,
									-10,
									1 + phaseIndex / 2,
									i,
									bulletColors[bullets[idx][0]][0]);
						}
					}
				} else if (bullets[idx][0] == 1) {
					// Clips to rows above m so the beam segments stop at the anchor. The clip is
					// reset to 360x640 after the loop.
					Renderer.spriteFrames.setClip(0, 0,
							360, m);
					// Segments are 32 px tall. Scrolling by frameCount * 6 % 32 makes them move
					// upward, and waveOffsets makes them wobble sideways.
					for (int j = 0; j < (m - y) / 32 + 1; j++) {
						int n = j
								+ scaleX(6 + bullets[idx][(6)] * j
										/ 3);
						int half = n >> 1;
						int segX = k - n
								+ waveOffsets[(Game.frameCount + j)
										% waveOffsets.length];
						int segY = m - (j << 5) - (Game.frameCount * 6) % 32;
						Renderer.setColor(bulletColors[bullets[idx][0]][2]);
						Renderer.fillRect(segX + half, segY - 3, n, 32);
						Renderer.setColor(bulletColors[bullets[idx][0]][0]);
						Renderer.fillRect(segX, segY - 1, half, 3);
						Renderer.fillRect(segX + half, segY, n + half, 3);
						Renderer.fillRect(segX - 1, segY - 3, 4, 3);
						Renderer.fillRect(segX, segY - 4, half, 1);
						Renderer.setColor(bulletColors[bullets[idx][0]][1]);

						Renderer.fillRect(segX + (n << 1) - 4, segY + 3, 3, 1);
						Renderer.fillRect(segX + (n << 1) - 5, segY + 4, 2, 1);
						// The two randomBelow calls are separate draws, each about a 1-in-15
						// chance per segment.
						if (Game.randomBelow(15) == 0) {
							Renderer.addParticle(
									segX + half << 8,
									segY << 8,
									Game.random(-0x200,
											 - 256), Game
											.random(-0x200,
													 - 256),
									50,
									0,
									Game.random(256, 768),
									Game.random(256, 768), 
									(byte) 15,
									bulletColors[bullets[idx][0]][1
											+ Game.frameCount % 3], 
									(byte) 0);
						}
						if (Game.randomBelow(15) == 1) {
							Renderer.addParticle(segX + half << 8,
									segY << 8,
									Game.random(256, 512),
									Game.random(-0x200,
											 - 256),
									-50,
									0,
									Game.random(256, 768),
									Game.random(256, 768), 
									(byte) 15,
									bulletColors[bullets[idx][0]][1
											+ Game.frameCount % 3], 
									(byte) 0);
						}
					}
					
					Renderer.spriteFrames.setClip(0, 0,
							360, 
							640);
				} else if (bullets[idx][0] == 2) {
					// Once the timer passes 15 + level*4, it falls back to 12 + level*4, so the
					// beam width pulses. At level 1 it goes from 20 back to 16.
					if (bullets[idx][(5)] > 15 + (bullets[idx][(6)] << 2)) {
						bullets[idx][(5)] = (12 + (bullets[idx][(6)] << 2));
					}
					int n = scaleX(bullets[idx][(5)]);
					int h = scaleY(6 + bullets[idx][(5)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][2 + Game.frameCount % 3]);
					Renderer.fillRect(k - (n >> 1), y, n, m - y);
					Renderer.fillRoundRect(k - (h >> 1), m - (h >> 1), h, h, h, h);

					n = scaleX(bullets[idx][(5)]
							- (bullets[idx][(5)] >> 2));

					Renderer.setColor(bulletColors[bullets[idx][0]][1 + Game.frameCount % 3]);
					Renderer.fillRect(k - (n >> 1), y, n, m - y);
					Renderer.fillRoundRect(k - (h >> 2), m - (h >> 2), h >> 1, h >> 1,
							h >> 1, h >> 1);

					n = scaleX(bullets[idx][(5)] >> 1);
					h = scaleY(bullets[idx][(5)] << 1);

					Renderer.setColor(bulletColors[bullets[idx][0]][0 + Game.frameCount % 3]);
					Renderer.fillRect(k - (n >> 1), y, n, m - y);
					Renderer.fillRoundRect(k - (h >> 1), m - (h >> 1), h, h, h, h);

					// Walks from the bullet's y down to cameraX in 5-pixel fixed-point steps.
					// Particles spawn on both edges of the beam.
					for (int py = bullets[idx][(2)]; py < cameraX; py += 5 * 256) {
						if (Game.randomBelow(30) == 0) {
							Renderer.addParticle(
									scrollTarget
											- (bullets[idx][(5)] / 2 << 8),
									py, -256,
									-256, 36,
									36, Game
											.random(256, 768),
									Game.random(256, 768), 
									(byte) 7,
									bulletColors[bullets[idx][0]][1
											+ Game.frameCount % 3], 
									(byte) 0);
						}
						if (Game.randomBelow(30) == 1) {
							Renderer.addParticle(
									scrollTarget
											+ (bullets[idx][(5)] / 2 << 8),
									py, 256,
									-256, -36,
									36, Game
											.random(256, 768),
									Game.random(256, 768), 
									(byte) 7,
									bulletColors[bullets[idx][0]][1
											+ Game.frameCount % 3], 
									(byte) 0);
						}
					}
				}
			}
		}
	}
}
