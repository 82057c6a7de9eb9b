// MRAID for T ad creatives: window.mraid over the SDK's native bridge (window.tadMraidBridge).
// The SDK tells the page what changed through window.mraidview.fireChangeEvent / fireErrorEvent.
(function () {
  var bridge = window.tadMraidBridge;
  var state = 'loading';
  var listeners = {};
  var supports = {};
  var expandProperties = { width: 0, height: 0, useCustomClose: false, isModal: true };
  var orientationProperties = { allowOrientationChange: true, forceOrientation: 'none' };
  var resizeProperties = {};

  function fire(event, args) {
    var list = (listeners[event] || []).slice();
    for (var i = 0; i < list.length; i++) {
      try { list[i].apply(null, args || []); } catch (e) {}
    }
  }

  function copy(o) {
    var r = {};
    for (var k in o) { r[k] = o[k]; }
    return r;
  }

  window.mraidview = {
    fireChangeEvent: function (changes) {
      if (changes.onInitialSupports) { supports = changes.onInitialSupports; }
      if (changes.onInitialExpandProperties) { expandProperties = changes.onInitialExpandProperties; }
      if (changes.onInitialOrientationProperties) { orientationProperties = changes.onInitialOrientationProperties; }
      if (changes.onInitialResizeProperties) { resizeProperties = changes.onInitialResizeProperties; }
      var newState = changes.onInitialState || changes.state;
      if (newState && newState !== state) {
        state = newState;
        fire('stateChange', [state]);
      }
      if ('onReady' in changes) { fire('ready'); }
    },
    fireErrorEvent: function (message, action) {
      fire('error', [message, action]);
    },
    supports: function (feature) { return supports[feature] === true; }
  };

  window.mraid = {
    getVersion: function () { return '2.0'; },
    getState: function () { return state; },
    isViewable: function () { return bridge.isViewable(); },
    getPlacementType: function () { return bridge.getPlacementType(); },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      var list = listeners[event] || [];
      for (var i = list.length - 1; i >= 0; i--) {
        if (!listener || list[i] === listener) { list.splice(i, 1); }
      }
    },
    open: function (url) { bridge.open(url); },
    close: function () { bridge.close(); },
    expand: function (url) {
      bridge.expand(url || '', JSON.stringify(expandProperties), JSON.stringify(orientationProperties));
    },
    resize: function () { bridge.resize(JSON.stringify(resizeProperties)); },
    useCustomClose: function (flag) {
      expandProperties.useCustomClose = !!flag;
      bridge.useCustomClose(!!flag);
    },
    getExpandProperties: function () { return copy(expandProperties); },
    setExpandProperties: function (p) {
      for (var k in p) { expandProperties[k] = p[k]; }
      if ('useCustomClose' in p) { bridge.useCustomClose(!!p.useCustomClose); }
    },
    getOrientationProperties: function () { return copy(orientationProperties); },
    setOrientationProperties: function (p) {
      for (var k in p) { orientationProperties[k] = p[k]; }
      bridge.setOrientationProperties(JSON.stringify(orientationProperties));
    },
    getResizeProperties: function () { return copy(resizeProperties); },
    setResizeProperties: function (p) {
      for (var k in p) { resizeProperties[k] = p[k]; }
    },
    getCurrentPosition: function () { return JSON.parse(bridge.getCurrentPosition()); },
    getDefaultPosition: function () { return JSON.parse(bridge.getDefaultPosition()); },
    getScreenSize: function () { return JSON.parse(bridge.getScreenSize()); },
    getMaxSize: function () { return JSON.parse(bridge.getMaxSize()); },
    supports: function (feature) { return window.mraidview.supports(feature); }
  };
})();
