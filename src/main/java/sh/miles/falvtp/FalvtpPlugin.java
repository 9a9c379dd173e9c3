/*
 * Wires the plugin together when it is enabled. It writes the default config if none exists, loads
 * a validated FalvtpConfig, and builds one TradeSessions and one TraderServer that every listener
 * shares. It loads traders for the worlds present at that moment and then registers the listeners.
 * The two capture listeners are registered only when at least one capture feature is enabled. On
 * disable it calls closeAll on the sessions and then saves the traders.
 */
package sh.miles.falvtp;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

import sh.miles.falvtp.config.FalvtpConfig;
import sh.miles.falvtp.trader.session.TradeSessions;
import sh.miles.falvtp.trader.session.TradeSessionsListener;
import sh.miles.falvtp.world.TraderServer;
import sh.miles.falvtp.world.capture.CaptureFeature;
import sh.miles.falvtp.world.capture.SoulVialCaptureFeature;
import sh.miles.falvtp.world.capture.WorkstationCaptureFeature;
import sh.miles.falvtp.world.listener.BlockChangeListener;
import sh.miles.falvtp.world.listener.BlockPlaceListener;
import sh.miles.falvtp.world.listener.ChunkListener;
import sh.miles.falvtp.world.listener.EntityInteractListener;
import sh.miles.falvtp.world.listener.TraderInteractListener;
import sh.miles.falvtp.world.listener.WorkstationInteractListener;

public class FalvtpPlugin extends JavaPlugin {

    /**
     * Stays null until onEnable assigns it, which is why onDisable checks it first.
     */
    private TradeSessions sessions;
    private TraderServer traders;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        FalvtpConfig config = FalvtpConfig.load(getConfig(), getSLF4JLogger());
        sessions = new TradeSessions(this, config);
        traders = new TraderServer(this);
        // Only the worlds loaded when the plugin is enabled are passed here.
        traders.loadAll(getServer().getWorlds());

        getServer().getPluginManager().registerEvents(new TradeSessionsListener(sessions, config), this);
        getServer().getPluginManager().registerEvents(new BlockPlaceListener(traders), this);
        getServer().getPluginManager().registerEvents(new ChunkListener(traders), this);
        getServer().getPluginManager().registerEvents(new BlockChangeListener(traders, config), this);
        getServer().getPluginManager().registerEvents(new TraderInteractListener(sessions, traders, config), this);

        // Both capture listeners get the same list, so an enabled feature reacts to entity clicks
        // and workstation clicks alike. With both features disabled the list stays empty and
        // neither listener is registered.
        List<CaptureFeature> captures = new ArrayList<>();
        if (config.soulVialEnabled()) {
            captures.add(new SoulVialCaptureFeature(traders, config));
        }
        if (config.workstationCaptureEnabled()) {
            captures.add(new WorkstationCaptureFeature(config));
        }
        if (!captures.isEmpty()) {
            getServer().getPluginManager().registerEvents(new EntityInteractListener(captures), this);
            getServer().getPluginManager().registerEvents(new WorkstationInteractListener(captures), this);
        }
    }

    @Override
    public void onDisable() {
        // If onEnable failed before assigning the fields, for example while loading the config,
        // they are still null here.
        if (sessions != null) {
            sessions.closeAll();
        }
        if (traders != null) {
            traders.save();
        }
    }

    /**
     * Returns null if called before onEnable has run.
     */
    public TraderServer traders() {
        return traders;
    }

}
