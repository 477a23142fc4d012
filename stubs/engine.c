/* Stand-in for the engine's own libraries (gnustl_shared, freetype2, ogg, vorbis, openal, kaka2dx,
 * game_logic), which are not rebuilt: NativeApplication loads each of them, and they hold nothing.
 * The engine's answers to the app come from kakajni.c. */
