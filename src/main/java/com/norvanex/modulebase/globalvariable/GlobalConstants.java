/*
 * Static constants shared across the app: storage key strings, ARGB colour arrays, two page URLs
 * and JavaScript snippets that browser screens inject into pages. Most string fields are not
 * final, so any code can reassign them for the whole process. The auto-fill script needs a
 * Java-side JSInterface object with onKeyValueMsg, through which it sends updateAutoFill after
 * blur edits and onSubmitForm on a form submit whose type is not none. It fills a field by setting
 * its value, dispatching a bubbling input event so page scripts see the change, and tinting the
 * field light blue. Its suggestion list appears only when more than one saved entry exists.
 */
package com.norvanex.modulebase.globalvariable;

public class GlobalConstants {
    public static int baseValue = 555;
    /**
     * ARGB ints with alpha in the top byte: 0x00FFFFFF is fully transparent white, so each light
     * gradient runs from translucent white through clear to a fainter white.
     */
    public static final int[] gradientColorsLight = {0x74FFFFFF, 0x00FFFFFF, 0x37FFFFFF};
    /**
     * Same three-stop layout as the light array, but the outer stops are grey 0x6B6B6B at alpha
     * 0xA8 and 0xF2 around a transparent middle.
     */
    public static final int[] gradientColorsDark = {0xA86B6B6B, 0x00FFFFFF, 0xF26B6B6B};
    /**
     * Fully opaque colours: a near-black at index 0 and white at index 1.
     */
    public static final int[] toolbarColors = {0xFF1C1C1C, 0xFFFFFFFF};
    /**
     * Each string is the exact key under which a value is stored or looked up, so changing one
     * means data saved under the old key is no longer found.
     */
    public static String fanyiIdKey = "fanyiid";
    public static String urlFromSearchKey = "URLFROMSEARCH";
    public static String testingJsKey = "TESTINGJS";
    public static String customerTvKey = "CUSTOMER_TV";
    public static String yiyanCheckV2Key = "yiyancheckv2";
    public static String yiyanCheckStringV2Key = "yiyancheckstringv2";
    public static String newsCheckStringV2Key = "newscheckstringv2";
    public static String danmuIdKey = "danmuid";
    /**
     * Both URLs share the same host and index.php path and differ only in the final page name.
     */
    public static String vipDetailUrl = "https://club.vendor.example/index.php/vipdetail.html";
    public static String vipTogetherDetailUrl = "https://club.vendor.example/index.php/viptogetherdetail.html";
    public static String lastTvKey = "LastTV";
    public static String tvShowKey = "TVSHOW";
    public static String vipZhongyinKey = "VIPZHONGYINHUYI";
    public static String huaciMenuKey = "HUACIMENU";

    /**
     * The "javascript:" prefix lets the snippet be loaded as a URL; it pauses every video element
     * on the page and also removes its preload attribute.
     */
    public static String pauseVideosScript = "javascript:" +
            "var videos = document.querySelectorAll(\"video\");" +
            "videos.forEach(vdo=>{ vdo.pause(); vdo.removeAttribute(\"preload\");});";

    /**
     * Returns early when the user agent does not match the mobile regex, so it only runs on mobile
     * agents. window.isRegisterScale stops it running twice on a page. It rewrites or adds a
     * viewport meta allowing zoom from 0 to 10 with user scaling, sets the html width to the
     * visual viewport width, then every 800 ms, whenever visualViewport.scale has changed, sets
     * that width again; for example, after zooming to a 540-pixel-wide visual viewport, the html
     * width becomes "540px".
     */
    public static String viewportScaleScript = "(function(){if(window.isRegisterScale){console.log(\"scale:pdf\")}else{var regex=/(iPhone|iPod|iPad|Android|webOS|BlackBerry|IEMobile|Opera Mini)/i;var isPc=!regex.test(navigator.userAgent);if(isPc){return}window.isRegisterScale=true;if(document.querySelector('meta[name=viewport]')){document.querySelector('meta[name=viewport]').setAttribute('content','width=device-width,minimum-scale=0,maximum-scale=10,user-scalable=1')}else{var oMeta=document.createElement('meta');oMeta.content='width=device-width,minimum-scale=0,maximum-scale=10,user-scalable=1';oMeta.name='viewport';document.getElementsByTagName('head')[0].appendChild(oMeta)}var inter=self.setInterval(()=>{if(window.visualViewport.scale==lasts){return}lasts=window.visualViewport.scale;document.querySelector('html').style.width=window.visualViewport.width+\"px\"},800);var lasts=window.visualViewport.scale;document.querySelector('html').style.width=window.visualViewport.width+\"px\"}})();";

    /**
     * Holds only the file name, with no path.
     */
    public static String indexPageName = "yjindex.html";

    /**
     * The '#CURRENTPWARR#' placeholder must be replaced with a JSON array of saved entries before
     * injection. It sits inside single quotes, so that JSON must not contain unescaped single
     * quotes. Inputs are classified by substring matches on their attributes; type=password always
     * wins. The form is a password form if any field is a password. Otherwise the last matching
     * field decides: card_number gives the card type, anything else the address type. Saved
     * entries are sorted newest first by update_at. For password forms only entries for the
     * current host are used. Edits are sent through JSInterface.onKeyValueMsg 500 ms after the
     * last blur. Fields flagged __vellanexAutoFillBinded are not bound twice. If no login field is
     * found, binding is retried every 1000 ms, at most 15 times.
     */
    public static String autoFillScript = "!function(){const e=\"auto_fill_passwd\",n=\"auto_fill_card\",p=\"auto_fill_addr\",o=\"auto_fill_none\",f=[\"address\",\"phone\",\"company\",\"email\",\"first_name\",\"last_name\",\"zip\",\"card_number\",\"expiry_date\",\"password\",\"login_name\",\"card_owner\"],m={login_name:[\"name\",\"username\",\"\u7528\u6237\u540d\",\"email\",\"phone\",\"account\",\"sign\",\"account\",\"login\",\"usr\",\"nick\",\"\u624b\u673a\",\"\u90ae\u7bb1\",\"\u8d26\u53f7\"],password:[\"passwd\",\"password\",\"\u5bc6\u7801\"],address:[\"address\",\"\u5730\u5740\",\"addr\",\"\u4f4f\u5740\"],phone:[\"phone\",\"tel\",\"\u7535\u8bdd\",\"\u624b\u673a\",\"mobile\"],company:[\"company\",\"\u516c\u53f8\",\"\u5355\u4f4d\"],email:[\"email\",\"\u90ae\u7bb1\"],first_name:[\"name\",\"user\",\"usr\",\"first_name\",\"firstname\"],last_name:[\"lastname,last_name\"],zip:[\"zip\",\"\u90ae\u7f16\",\"post\"],card_number:[\"card\",\"number\",\"\u5361\u53f7\",\"\u4fe1\u7528\u5361\"],card_owner:[\"name\",\"owner\"],expiry_date:[\"yymm\",\"expiry\"]};var g,r,i={},u=o,a=null,l=[],s=[];function _(){return\"_\"+(new Date).valueOf()}function d(e,t){e.value=t;var t=document.createEvent(\"Events\");t.initEvent(\"input\",!0,!0),e.dispatchEvent(t),(t=e)&&(t.style.background=\"#E2ECFE\",t.style.backgroundClip=\"border-box\")}function c(e){if(\"password\"==e.type)return\"password\";for(var t in m)if(u!=p||\"login_name\"!=t)for(var n=m[t],o=e.attributes,a=0;a<o.length;a++)for(var r=o[a],i=0;i<n.length;i++)if(\"value\"!=r.name){var l=n[i],s=e.getAttribute(r.name);if(s&&0<=s.indexOf(l))return t}return\"email\"==e.type?\"email\":\"tel\"==e.type?\"phone\":\"none\"}function y(){console.log(\">>>>> do sync form data >>>>>>>>>\"),i.update_at=(new Date).valueOf(),JSInterface.onKeyValueMsg('updateAutoFill',JSON.stringify(i))}function v(e,t){r.innerHTML=\"\";var n=c(e);t.forEach(a=>{const e=document.createElement(\"li\");e.style.padding=\"5px 10px\",e.style.cursor=\"pointer\",e.textContent=a[n],e.addEventListener(\"click\",function(){for(var e=i=a,t=0;t<s.length;t++){var n=s[t],o=c(n),o=e[o];o&&d(n,o)}h()}),r.appendChild(e)}),0<t.length?(r.style.display=\"block\",suggestIsShowing=!0):h()}function h(){r&&(r.style.display=\"none\",suggestIsShowing=!1)}document.addEventListener(\"submit\",function(){for(var e=0;e<s.length;e++){var t=s[e],n=c(t);i[n]=t.value}i.update_at=(new Date).valueOf(),i.auto_fill_type&&\"auto_fill_none\"!=i.auto_fill_type&&JSInterface.onKeyValueMsg('onSubmitForm',JSON.stringify(i))}),document.addEventListener(\"click\",e=>{a&&e.target!==a&&r&&(r.remove(),r=null)});function B(){s=[];u=o;var hasLoginField=false,hasNewBind=false,w=document.querySelectorAll(\"input\");console.log(\"======== total input element:total \"+w.length);for(var b=0;b<w.length;b++){var E=w[b],x=c(E);if(f.includes(x)&&\"hidden\"!=E.type){s.push(E);\"login_name\"==x&&(hasLoginField=true)}}u=o;for(var S=0;S<s.length;S++){var O=c(s[S]);if(\"password\"==O){u=e;break}u=\"card_number\"==O?n:p}if(u!=o){console.log(\">>>>> auto fill type:\"+u);var k=JSON.parse('#CURRENTPWARR#');if(u==e)for(var L=[],C=window.location.host,J=0;J<k.length;J++){var N=k[J];N.host==C&&L.push(N)}else L=k;L.sort(function(e,t){return t.update_at-e.update_at}),0<(l=L).length?((i=JSON.parse(JSON.stringify(l[0]))).auto_fill_type=u,i.s_id||(i.s_id=_())):i=u==e?{s_id:_(),auto_fill_type:u,host:window.location.host,login_url:window.location.protocol+window.location.port+\"//\"+window.location.hostname+window.location.pathname}:{s_id:_(),auto_fill_type:u};for(var z=0;z<s.length;z++){var A=s[z],fieldType=c(A);if(A.__vellanexAutoFillBinded){continue}A.__vellanexAutoFillBinded=true;hasNewBind=true;if(fieldType===\"login_name\"){window.loginFieldFound=true;console.log(\"\u627e\u5230\u8d26\u53f7\u5b57\u6bb5\")}else if(fieldType===\"password\"){window.passwordFieldFound=true;console.log(\"\u627e\u5230\u5bc6\u7801\u5b57\u6bb5\")}console.log(\">>>>>>>>> target input:\"+c(A)),A.addEventListener(\"blur\",function(){var e,t;e=this,console.log(\"update form data:\"+JSON.stringify(i)),i.auto_fill_type=u,t=c(e),i[t]=e.value,g&&clearTimeout(g),g=setTimeout(y,500)}),\"password\"!=A.type&&function(e){for(var o=[],t=0;t<l.length;t++){var n=l[t];o.push(n)}o.sort(function(e,t){return t.update_at-e.update_at}),1<o.length&&(e.addEventListener(\"input\",function(){const t=this.value.toLowerCase(),n=c(this);v(this,o.filter(function(e){return console.log(\">>suggest key:\"+JSON.stringify(e)),e[n]&&e[n].toLowerCase().includes(t)}))}),e.addEventListener(\"click\",function(){var e,t,n;a=this,r||(e=this,t=o,(r=document.createElement(\"ul\")).id=\"suggestions\",r.style.position=\"absolute\",r.style.border=\"1px solid #ccc\",r.style.listStyle=\"none\",r.style.margin=0,r.style.padding=0,r.style.zIndex=2048,r.style.background=\"#fff\",r.style.maxHeight=\"200px\",r.style.maxWidth=\"320px\",r.style.overflowY=\"auto\",n=c(e),t.forEach(e=>{var t=document.createElement(\"li\");t.style.padding=\"5px 10px\",t.style.cursor=\"pointer\",t.textContent=e[n],t.addEventListener(\"click\",function(){d(a,suggestion.login_name),d(document.querySelector('input[type=\"password\"]'),suggestion.password),h()}),r.appendChild(t)}),e.after(r)),v(this,o)}))}(A)}if(hasNewBind){console.log(\">>>>>>>>> fill use form data:\"+JSON.stringify(i));for(var F=0;F<s.length;F++){var D,t=s[F];u==e?(\"password\"==t.type&&i.password&&d(t,i.password),\"login_name\"==(D=c(t))&&i.login_name&&d(t,i.login_name)):u==n||u==p&&(D=c(t),i[D]&&d(t,i[D]))}}}else console.log(\"========== no target auto fill form ==========\");return hasLoginField}function q(){if(window.vellanexAutoFillLoginRetryTimer){return}window.vellanexAutoFillLoginRetryTimes=0;console.log(\"\u672a\u627e\u5230\u8d26\u53f7\u5b57\u6bb5\uff0c\u5f00\u59cb\u91cd\u8bd5\u7ed1\u5b9a\");window.vellanexAutoFillLoginRetryTimer=setInterval(function(){window.vellanexAutoFillLoginRetryTimes++;if(B()||window.vellanexAutoFillLoginRetryTimes>=15){clearInterval(window.vellanexAutoFillLoginRetryTimer);window.vellanexAutoFillLoginRetryTimer=null}},1000)}B()||q()}();";
}
